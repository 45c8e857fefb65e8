/*
 * Runs the account login screen. initViews wires up the back button and reads the isBuy extra.
 * loginBtnClick routes taps by matching the clicked view against cached views: the password
 * visibility toggle, the login button, the agreement tick and the two policy links.
 * validateAndLogin checks the account, the password and the agreement tick, then doLogin sends the
 * encrypted password to api/dologin. On success it saves the user, posts a UserEvent, may open
 * VipActivity, sets RESULT_OK and closes.
 */
package com.bridafen.prettyup.video.loginAndVip.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bridafen.prettyup.video.App;
import com.bridafen.prettyup.video.R;
import com.bridafen.prettyup.video.ViewIds;
import com.bridafen.prettyup.video.activity.PrivacyActivity;
import com.bridafen.prettyup.video.base.BaseActivity;
import com.bridafen.prettyup.video.util.PasswordEncryptor;
import com.bridafen.prettyup.video.util.UserManager;
import com.bridafen.prettyup.video.loginAndVip.model.AdConfigModel;
import com.bridafen.prettyup.video.loginAndVip.model.ApiModel;
import com.bridafen.prettyup.video.loginAndVip.model.User;
import com.bridafen.prettyup.video.loginAndVip.model.UserEvent;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;

import io.reactivex.rxjava3.functions.Consumer;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

public final class LoginActivity extends BaseActivity {
    /**
     * Set once in initViews; after a successful login it decides whether the membership screen
     * opens.
     */
    private boolean fromBuy;
    /**
     * Filled lazily by findCachedView; keys are view ids boxed to Integer.
     */
    private HashMap viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_login;
    }

    @Override
    protected void initViews() {
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                LoginActivity.this.finish();
            }
        });
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).g(0);
        Intent intentData = getIntent();
        // getBooleanExtra returns false when the extra is missing, so a plain launch behaves as
        // not coming from a purchase.
        fromBuy = intentData.getBooleanExtra("isBuy", false);
    }

    /**
     * The first failing check shows its tip at agreeLayout and returns; for example, a filled
     * account and password with the agreement unticked stops at the third check.
     */
    private final void validateAndLogin() {
        EditText accountEditText = (EditText) findCachedView(ViewIds.et_account);
        String account = accountEditText.getText().toString();
        if (account.length() == 0) {
            showErrorToast(findCachedView(ViewIds.agreeLayout), "请输入账号");
            return;
        }

        EditText passwordEditText = (EditText) findCachedView(ViewIds.et_password);
        String password = passwordEditText.getText().toString();
        // Unlike the change-password screen there is no length rule here; any non-empty password
        // is sent.
        if (password.length() == 0) {
            showErrorToast(findCachedView(ViewIds.agreeLayout), "请输入密码");
            return;
        }

        // The tick is the agree view's selected flag, which taps on agreeLayout toggle in
        // loginBtnClick.
        if (!findCachedView(ViewIds.agree).isSelected()) {
            showErrorToast(findCachedView(ViewIds.agreeLayout), "请阅读并勾选用户协议");
            return;
        }
        doLogin(account, password);
    }

    /**
     * The loading dialog shows first and both callbacks dismiss it; the encrypted password is kept
     * so the saved user can carry it as well as the request.
     */
    private final void doLogin(String account, String password) {
        this.showLoading("正在登录...");
        String encryptedPassword = PasswordEncryptor.encrypt(password);
        RxHttpFormParam httpRequest = RxHttp.p("api/dologin");
        httpRequest.s("appid", "YOUR_APP_ID");
        httpRequest.s("username", account);
        httpRequest.s("pwd", encryptedPassword);
        // The package name is taken from the application context and sent with the credentials.
        httpRequest.s("packageName", App.getContext().getPackageName());
        httpRequest.b(ApiModel.class).to(RxLife.c(this)).subscribe(new Consumer<ApiModel>() {
            @Override
            public final void accept(ApiModel apiModel) {
                LoginActivity.this.dismissLoading();
                if (apiModel.getCode() == AdConfigModel.SUCCESSCODE) {
                    Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                    User user = apiModel.getObj();
                    user.setPassword(encryptedPassword);
                    // The save runs before the event is posted, so it has already happened when
                    // UserEvent subscribers are notified.
                    UserManager.getInstance().saveUser(user);
                    EventBus.getDefault().post(new UserEvent());
                    // The membership screen opens only when both conditions hold, e.g. fromBuy
                    // true with isVip 0; with isVip 1 the screen just sets its result and closes.
                    if(LoginActivity.this.fromBuy && user.getIsVip() == 0){
                        AnkoInternals.internalStartActivity(LoginActivity.this, VipActivity.class, new Pair[0]);
                    }
                    // RESULT_OK is set before finish so the caller receives it.
                    LoginActivity.this.setResult(RESULT_OK);
                    LoginActivity.this.finish();
                } else {
                    // A null or empty message falls back to the generic network tip.
                    if (TextUtils.isEmpty(apiModel.getMsg())) {
                        showErrorToast(findCachedView(ViewIds.agreeLayout), "网络异常，请重试！");
                    } else {
                        showErrorToast(findCachedView(ViewIds.agreeLayout), apiModel.getMsg());
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable it) {
                LoginActivity.this.dismissLoading();
                // Reached on a thrown failure rather than an error reply; the fields keep their
                // text so the user can retry.
                showErrorToast(findCachedView(ViewIds.agreeLayout), "登录失败");
            }
        });
    }

    /**
     * Compares the clicked view with each cached view in turn and acts on the first match; a view
     * matching none of them does nothing. It is public and takes one View, the shape Android needs
     * for a handler named in a layout's onClick.
     */
    public final void loginBtnClick(View it) {
        if (Intrinsics.areEqual(it, findCachedView(ViewIds.passwordOp))) {
            // The selected flag tracks visibility: selected means the password shows as plain
            // text, and the icon is swapped to match.
            this.findCachedView(ViewIds.passwordOp).setSelected(!this.findCachedView(ViewIds.passwordOp).isSelected());
            if (this.findCachedView(ViewIds.passwordOp).isSelected()) {
                ((QMUIAlphaImageButton) findCachedView(ViewIds.passwordOp)).setImageResource(R.mipmap.login_password_show);
                ((EditText) findCachedView(ViewIds.et_password)).setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                ((QMUIAlphaImageButton) findCachedView(ViewIds.passwordOp)).setImageResource(R.mipmap.login_password_hide);
                ((EditText) findCachedView(ViewIds.et_password)).setTransformationMethod(PasswordTransformationMethod.getInstance());
            }

            ((EditText) findCachedView(ViewIds.et_password)).setSelection(((EditText) findCachedView(ViewIds.et_password)).length());
        } else {
            if (Intrinsics.areEqual(it, findCachedView(ViewIds.loginBtn))) {
                validateAndLogin();
            } else {
                if (Intrinsics.areEqual(it, findCachedView(ViewIds.agreeLayout))) {
                    // The tick image follows the selected flag, which validateAndLogin reads
                    // before any request is sent.
                    ImageView agree = (ImageView) findCachedView(ViewIds.agree);
                    agree.setSelected(!agree.isSelected());
                    if (agree.isSelected()) {
                        agree.setImageResource(R.mipmap.login_checkbox_sel);
                    } else {
                        agree.setImageResource(R.mipmap.login_checkbox_nor);
                    }
                } else {
                    if (Intrinsics.areEqual(it, findCachedView(ViewIds.userAgreement))) {
                        // 1 opens the user agreement and 0 the privacy policy.
                        PrivacyActivity.start(this, 1);
                    } else {
                        if (Intrinsics.areEqual(it, findCachedView(ViewIds.privacyPolicy))) {
                            PrivacyActivity.start(this, 0);
                        }
                    }
                }
            }
        }

    }

    @Override
    protected boolean useImmersiveStatusBar() {
        return true;
    }

    /**
     * Same lazy per-id cache as on the change-password screen: a null lookup result is stored but
     * reads back as null, so findViewById runs again on the next call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }
}
