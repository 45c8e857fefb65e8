/*
 * Shows the current user's account and membership details and handles the screen's account
 * actions. initViews sets up the top bar, registers a result launcher for the VIP screen, then
 * fills the views from UserManager's current user. Every view lookup goes through a lazily built
 * id-to-view cache. userBtnClick routes clicks to password change, VIP purchase, logout or account
 * deletion. Logout and a successful deletion both clear the session in UserManager, post a
 * UserEvent on the default EventBus and close the activity, while deletion first asks for
 * confirmation and ties its request to this activity's lifecycle through RxLife.
 */
package com.bridafen.prettyup.video.loginAndVip.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.bridafen.prettyup.video.R;
import com.bridafen.prettyup.video.ViewIds;
import com.bridafen.prettyup.video.base.BaseActivity;
import com.bridafen.prettyup.video.loginAndVip.model.AdConfigModel;
import com.bridafen.prettyup.video.loginAndVip.model.User;
import com.bridafen.prettyup.video.loginAndVip.model.UserEvent;
import com.bridafen.prettyup.video.util.UserManager;
import com.bridafen.prettyup.video.util.VipTypeFormatter;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.rxjava.rxlife.ObservableLife;
import com.rxjava.rxlife.RxLife;

import io.reactivex.rxjava3.functions.Consumer;

import kotlin.Pair;

import java.util.HashMap;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.anko.internals.AnkoInternals;

public final class UserActivity extends BaseActivity {

    /**
     * Set in initViews and null before that, which is why userBtnClick checks it before launching.
     */
    private ActivityResultLauncher<Intent> vipLauncher;
    /**
     * Created on the first findViewCached call; maps a view id to the view found for it.
     */
    private HashMap<Integer, View> viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_userinfo;
    }

    @Override
    protected void initViews() {
        ((QMUITopBarLayout) findViewCached(ViewIds.topBar)).setTitle("个人中心");
        ((QMUITopBarLayout) findViewCached(ViewIds.topBar)).addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();

            }
        });
        // Refresh the VIP info when returning successfully from the VIP screen
        vipLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override

            public void onActivityResult(ActivityResult result) {
                // Any other result code, such as a cancelled return, leaves the membership views
                // as they were.
                if (result.getResultCode() == RESULT_OK) {
                    refreshVipState();
                }
            }
        });
        // The user info is refreshed only here, while the VIP state is refreshed again whenever
        // the VIP screen returns RESULT_OK.
        refreshUserInfo();
        refreshVipState();
    }

    /**
     * Looks up a view by id, caching the result.
     */
    public View findViewCached(int id) {
        // Built on first use rather than when the activity is constructed.
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        // A null lookup result is stored too, but get also returns null for it, so such ids are
        // searched again on every call.
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    /**
     * Assumes getCurUser returns a user; a null user throws on the getLoginType call.
     */
    private void refreshUserInfo() {
        User user = UserManager.getInstance().getCurUser();

        // Only login type "1" shows the username and the password-change row. Any other value,
        // including null, shows the nickname in both fields and hides that row.
        if ("1".equals(user.getLoginType())) {
            TextView username = (TextView) findViewCached(ViewIds.username);
            username.setText(user.getUsername());

            TextView nick = (TextView) findViewCached(ViewIds.nick);
            nick.setText(user.getUsername());

            RelativeLayout changePasswordLayout = (RelativeLayout) findViewCached(ViewIds.changePassword);
            changePasswordLayout.setVisibility(View.VISIBLE);
        } else {
            TextView username = (TextView) findViewCached(ViewIds.username);
            username.setText(user.getNickName());

            TextView nick = (TextView) findViewCached(ViewIds.nick);
            nick.setText(user.getNickName());

            RelativeLayout changePasswordLayout = (RelativeLayout) findViewCached(ViewIds.changePassword);
            changePasswordLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses between the member and non-member layout of the membership section from
     * UserManager.isVip, then fills type and remaining days from the current user.
     */
    private void refreshVipState() {
        User user = UserManager.getInstance().getCurUser();

        if (UserManager.getInstance().isVip()) {
            TextView continueVip = (TextView) findViewCached(ViewIds.continueVip);
            continueVip.setVisibility(View.GONE);
            TextView vipState = (TextView) findViewCached(ViewIds.vipState);
            vipState.setText("已开通会员");

            TextView vipType = (TextView) findViewCached(ViewIds.vipType);
            vipType.setText(VipTypeFormatter.format(user.getVipType()));

            // VIP type "0" shows a fixed "long-term" label instead of a day count, and this branch
            // leaves the limit-day row's visibility unchanged.
            if ("0".equals(user.getVipType())) {
                TextView vipDay = (TextView) findViewCached(ViewIds.vipAvailableDays);
                vipDay.setText("长期");
            } else {
                // For any other type, an empty or null day value hides the whole limit-day row;
                // otherwise the row is shown with that value.
                if (TextUtils.isEmpty(user.getVipDay())) {
                    RelativeLayout limitDayLayout = (RelativeLayout) findViewCached(ViewIds.limitDayLayout);
                    limitDayLayout.setVisibility(View.GONE);
                } else {
                    RelativeLayout limitDayLayout = (RelativeLayout) findViewCached(ViewIds.limitDayLayout);
                    limitDayLayout.setVisibility(View.VISIBLE);
                    TextView vipDay = (TextView) findViewCached(ViewIds.vipAvailableDays);
                    vipDay.setText(user.getVipDay());
                }
            }
        } else {
            // Non-members see the renew button again, a plain-user type label and "0" days.
            TextView continueVip = (TextView) findViewCached(ViewIds.continueVip);
            continueVip.setVisibility(View.VISIBLE);
            TextView vipState = (TextView) findViewCached(ViewIds.vipState);
            vipState.setText("未开通会员");

            TextView vipType = (TextView) findViewCached(ViewIds.vipType);
            vipType.setText("普通用户");

            TextView vipDay = (TextView) findViewCached(ViewIds.vipAvailableDays);
            vipDay.setText("0");
        }
    }

    /**
     * Compares the clicked view with each target view from the cache in turn; a view that matches
     * none of them is ignored.
     */
    public final void userBtnClick(View view) {
        if (view.equals((RelativeLayout) findViewCached(ViewIds.changePassword))) {
            // The empty Pair array starts the screen with no intent extras.
            AnkoInternals.internalStartActivity(this, ChangePasswordActivity.class, new Pair[0]);
        } else if (view.equals((TextView) findViewCached(ViewIds.continueVip))) {
            if (vipLauncher != null) {
                vipLauncher.launch(new Intent(this, VipActivity.class));
            }
        } else if (view.equals((TextView) findViewCached(ViewIds.logoutButton))) {
            // Same sequence as a successful account deletion: clear the session, announce the
            // change through EventBus, confirm with a toast, then close.
            UserManager.getInstance().logout();
            EventBus.getDefault().post(new UserEvent());
            Toast.makeText(this, "退出登录成功", Toast.LENGTH_SHORT).show();
            finish();
        } else if (view.equals((TextView) findViewCached(ViewIds.deleteAccountButton))) {
            showDeleteAccountDialog();
        }
    }

    /**
     * Shows the irreversible-deletion warning with a cancel action and a confirm action; only the
     * confirm action goes on to the server request.
     */
    private void showDeleteAccountDialog() {
        new QMUIDialog.MessageDialogBuilder(context)
                .setMessage("1.注销账号不是退出登录，注销后不可恢复。\n" +
                        "2.当您选择注销账号时，您的所有私有数据包括会员权益、将被不可恢复\n" +
                        "3.因您注销账号造成的会员权益损失，由用户个人承担。")
                .addAction("取消", CancelListener.INSTANCE)
                .addAction("注销", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        // The dialog is dismissed before the request starts, and the request then
                        // shows its own loading indicator.
                        dialog.dismiss();

                        deleteAccount();
                    }
                })
                .show();
    }

    private void deleteAccount() {
        showLoading("");
        // Username and password are read from the current user at the moment of the call and sent
        // as form fields.
        RxHttpFormParam request = RxHttp.p("api/delAccount");
        request.s("username", UserManager.getInstance().getCurUser().getUsername());
        request.s("appid", "YOUR_APP_ID");
        request.s("password", UserManager.getInstance().getCurUser().getPassword());
        ((ObservableLife) request.b(AdConfigModel.class)
                .to(RxLife.c(this)))
                .subscribe(new Consumer<AdConfigModel>() {
                    @Override
                    public void accept(AdConfigModel apiModel) {
                        // Both consumers dismiss the loading indicator first, so it is hidden
                        // whether the request succeeds, is refused or fails.
                        dismissLoading();
                        // Only a response carrying SUCCESSCODE clears the session. Any other code
                        // keeps the user logged in and shows a retry message anchored to the top
                        // bar.
                        if (apiModel.getCode() == AdConfigModel.SUCCESSCODE) {
                            UserManager.getInstance().logout();
                            EventBus.getDefault().post(new UserEvent());
                            Toast.makeText(UserActivity.this, "注销成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            showErrorToast((QMUITopBarLayout) findViewCached(ViewIds.topBar), "注销失败，请重试");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Network or parsing failures end up here and show the same retry message
                        // as a refused request.
                        dismissLoading();
                        showErrorToast((QMUITopBarLayout) findViewCached(ViewIds.topBar), "注销失败，请重试");
                    }
                });
    }
}
