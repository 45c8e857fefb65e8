/*
 * Builds the "mine" tab: a user row and a VIP row whose text follows the signed-in user, plus
 * privacy and agreement links. lazyLoad finds the views, sets the click handlers, fills the rows
 * and registers for UserEvent. After that the rows are refilled on every UserEvent and on every
 * resume. When no one is signed in, both rows open RegisterActivity, and the VIP row also passes
 * isBuy.
 */
package com.bridafen.prettyup.video.fragment;

import android.view.View;
import android.widget.TextView;

import com.bridafen.prettyup.video.R;
import com.bridafen.prettyup.video.activity.PrivacyActivity;
import com.bridafen.prettyup.video.base.BaseFragment;
import com.bridafen.prettyup.video.loginAndVip.model.User;
import com.bridafen.prettyup.video.loginAndVip.model.UserEvent;
import com.bridafen.prettyup.video.loginAndVip.ui.RegisterActivity;
import com.bridafen.prettyup.video.loginAndVip.ui.UserActivity;
import com.bridafen.prettyup.video.loginAndVip.ui.VipActivity;
import com.bridafen.prettyup.video.util.UserManager;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import kotlin.Pair;
import kotlin.TuplesKt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.anko.internals.AnkoInternals;

/**
 * 我的
 */
public final class MineFragment extends BaseFragment {

    /**
     * Null until lazyLoad runs. onResume checks userRow so that it never refreshes before then.
     */
    private TextView userRow;
    private TextView vipRow;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void lazyLoad() {
        View root = requireView();
        ((QMUITopBarLayout) root.findViewById(R.id.topBar)).setTitle("我的");
        userRow = root.findViewById(R.id.mine_user);
        vipRow = root.findViewById(R.id.mine_vip);
        userRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Signed in opens the user centre, otherwise registration (which also leads to login).
                if (UserManager.getInstance().getCurUser() != null) {
                    // An empty Pair array starts the activity with no extras. context comes from
                    // BaseFragment.
                    AnkoInternals.internalStartActivity(context, UserActivity.class, new Pair[0]);
                } else {
                    AnkoInternals.internalStartActivity(context, RegisterActivity.class, new Pair[0]);
                }
            }
        });
        vipRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserManager.getInstance().getCurUser() != null) {
                    AnkoInternals.internalStartActivity(context, VipActivity.class, new Pair[0]);
                } else {
                    // isBuy makes the sign-in screens go on to VipActivity once signed in.
                    AnkoInternals.internalStartActivity(context, RegisterActivity.class, new Pair[]{TuplesKt.to("isBuy", true)});
                }
            }
        });
        root.findViewById(R.id.mine_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The privacy row passes 0 and the agreement row passes 1 to the same screen.
                PrivacyActivity.start(context, 0);
            }
        });
        root.findViewById(R.id.mine_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacyActivity.start(context, 1);
            }
        });
        // Fills the rows right away, so they are correct before any event arrives.
        refreshRows();
        // BaseFragment unregisters in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * Login, register, logout and delete post UserEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserEvent event) {
        refreshRows();
    }

    /**
     * Also refreshes on return, since a VIP purchase saves the user without posting UserEvent.
     */
    @Override
    public void onResume() {
        super.onResume();
        // If onResume runs before lazyLoad has found the rows, refreshRows would dereference null
        // views, so it is skipped.
        if (userRow != null) {
            refreshRows();
        }
    }

    private void refreshRows() {
        // Three cases: no user shows "登录/注册", loginType "1" shows the user name, and anything else
        // shows the nick name.
        User user = UserManager.getInstance().getCurUser();
        if (user == null) {
            userRow.setText("登录/注册");
        } else if ("1".equals(user.getLoginType())) {
            userRow.setText(user.getUsername());
        } else {
            // WeChat users have no user name of their own, so their nick name is shown.
            userRow.setText(user.getNickName());
        }
        // The VIP text is set from UserManager.isVip() alone, in each of the three user cases
        // above.
        vipRow.setText(UserManager.getInstance().isVip() ? "已开通会员" : "开通会员");
    }
}
