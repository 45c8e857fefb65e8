/*
 * Drives a registration screen with two paths. The form path checks the account, password,
 * repeated password and agreement box, then posts to the register endpoint. The WeChat path turns
 * an auth code into an access token, the token into profile data, and then registers with the
 * openid as the username; when the server reports that the account exists, it logs in instead.
 * Every success path saves the returned user with the encrypted password, posts a UserEvent, opens
 * VipActivity when isBuy is set and the user is not a VIP, and finishes. Anonymous callbacks reach
 * private members through the static call* forwarders, and all widget lookups go through
 * findViewCached.
 */
package com.bridafen.prettyup.video.loginAndVip.ui;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.bridafen.prettyup.video.App;
import com.bridafen.prettyup.video.R;
import com.bridafen.prettyup.video.ViewIds;
import com.bridafen.prettyup.video.activity.PrivacyActivity;
import com.bridafen.prettyup.video.base.BaseActivity;
import com.bridafen.prettyup.video.util.PasswordEncryptor;
import com.bridafen.prettyup.video.util.UserManager;
import com.bridafen.prettyup.video.util.WechatLoginHelper;
import com.bridafen.prettyup.video.loginAndVip.model.AdConfigModel;
import com.bridafen.prettyup.video.loginAndVip.model.ApiModel;
import com.bridafen.prettyup.video.loginAndVip.model.User;
import com.bridafen.prettyup.video.loginAndVip.model.UserEvent;
import com.bridafen.prettyup.video.loginAndVip.wechatpay.WechatLoginModel;
import com.bridafen.prettyup.video.loginAndVip.wechatpay.WechatUserInfo;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.ObservableLife;
import com.rxjava.rxlife.RxLife;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.rxjava3.functions.Consumer;

import kotlin.Pair;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.anko.internals.AnkoInternals;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Clicks are told apart in registerBtnClick by comparing identity against cached views, so each id
 * checked there must resolve to a view of the type it is cast to.
 */
public final class RegisterActivity extends BaseActivity {

    /**
     * Raw map from boxed view id to View, created on first lookup and never cleared, so it keeps
     * its views for the activity's lifetime.
     */
    private HashMap viewCache;
    /**
     * Read from the launch intent's "isBuy" extra at the end of initViews, defaulting to false. It
     * is forwarded to LoginActivity and checked after a successful login or registration to decide
     * whether to open VipActivity.
     */
    private boolean isBuy;

    /**
     * These static forwarders let the anonymous callbacks below reach private members; each one
     * only delegates.
     */
    public static final boolean callIsBuy(RegisterActivity registerActivity) {
        return registerActivity.isBuy;
    }

    public static final void callLoginWithPassword(RegisterActivity registerActivity, String username, String password) {
        registerActivity.loginWithPassword(username, password);
    }

    public static final void callRequestAccessToken(RegisterActivity registerActivity, String code) {
        registerActivity.requestAccessToken(code);
    }

    public static final void callRegisterWithWechat(RegisterActivity registerActivity, WechatUserInfo wechatUserInfo) {
        registerActivity.registerWithWechat(wechatUserInfo);
    }

    public static final void callFetchWechatUserInfo(RegisterActivity registerActivity, String openid, String accessToken) {
        registerActivity.fetchWechatUserInfo(openid, accessToken);
    }

    public static final void callHideLoading(RegisterActivity registerActivity) {
        registerActivity.dismissLoading();
    }

    /**
     * Both this forwarder and callShowTipOnView call showErrorToast, so tips and errors are shown
     * the same way.
     */
    public static final void callShowErrorOnView(RegisterActivity registerActivity, View view, String message) {
        registerActivity.showErrorToast(view, message);
    }

    public static final void callShowTipOnView(RegisterActivity registerActivity, View view, String message) {
        registerActivity.showErrorToast(view, message);
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure: account empty, account
     * shorter than 6, password empty, password shorter than 6, confirmation mismatch, agreement
     * unticked. Only when all pass does it call registerWithPassword.
     */
    private final void validateAndRegister() {
        LinearLayout linearLayout;
        String message;
        EditText editText = (EditText) findViewCached(ViewIds.et_account);
        String account = editText.getText().toString();
        // Length is counted in UTF-16 units, so "abc12" has length 5, fails the next check and
        // shows the minimum-length message.
        if (account.length() == 0) {
            linearLayout = (LinearLayout) findViewCached(ViewIds.agreeLayout);
            message = "请输入账号";
        } else if (account.length() < 6) {
            linearLayout = (LinearLayout) findViewCached(ViewIds.agreeLayout);
            message = "账号的长度不能少于6个字符";
        } else {
            EditText editText2 = (EditText) findViewCached(ViewIds.et_password);
            String password = editText2.getText().toString();
            if (password.length() == 0) {
                linearLayout = (LinearLayout) findViewCached(ViewIds.agreeLayout);
                message = "请输入密码";
            } else if (password.length() < 6) {
                linearLayout = (LinearLayout) findViewCached(ViewIds.agreeLayout);
                message = "密码的长度不能少于6个字符";
            } else {
                EditText editText3 = (EditText) findViewCached(ViewIds.et_password1);
                // The comparison is exact, with no trimming, so a trailing space in only one field
                // counts as a mismatch.
                if (!password.equals(editText3.getText().toString())) {
                    linearLayout = (LinearLayout) findViewCached(ViewIds.agreeLayout);
                    message = "密码不一致";
                } else {
                    // The agreement state is the selected flag of this ImageView, toggled by the
                    // agreeLayout branch of registerBtnClick.
                    ImageView imageView = (ImageView) findViewCached(ViewIds.agree);
                    if (imageView.isSelected()) {
                        registerWithPassword(account, password);
                        return;
                    } else {
                        linearLayout = (LinearLayout) findViewCached(ViewIds.agreeLayout);
                        message = "请阅读并勾选用户协议";
                    }
                }
            }
        }
        // Every failure message is anchored to agreeLayout, whichever field failed.
        showErrorToast(linearLayout, message);
    }

    /**
     * Second step of the WeChat path, reached from startWechatAuth's onSuccess. The loading
     * indicator shown here stays up through fetchWechatUserInfo and is hidden by a later step or
     * by an error handler.
     */
    private final void requestAccessToken(String code) {
        showLoading("正在登录...");
        // Fills the app id, secret and authorization code into the OAuth token URL in that order;
        // the three-element copy passes the same values as plain varargs would.
        String format = String.format("https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code", Arrays.copyOf(new Object[]{"YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET", code}, 3));
        ((ObservableLife) RxHttp.k(format).b(WechatLoginModel.class).to(RxLife.c(this))).subscribe(new Consumer<WechatLoginModel>() {
            @Override
            public final void accept(WechatLoginModel wechatLoginModel) {
                // Success passes the openid and token straight on without hiding the loading
                // indicator, because the chain is not finished yet.
                RegisterActivity registerActivity = RegisterActivity.this;
                String openid = wechatLoginModel.openid;
                String accessToken = wechatLoginModel.access_token;
                RegisterActivity.callFetchWechatUserInfo(registerActivity, openid, accessToken);
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable throwable) {
                // A failed request hides the loading indicator before showing the retry message,
                // so the screen is usable again.
                RegisterActivity.callHideLoading(RegisterActivity.this);
                RegisterActivity registerActivity = RegisterActivity.this;
                RegisterActivity.callShowTipOnView(registerActivity, (LinearLayout) registerActivity.findViewCached(ViewIds.agreeLayout), "登录失败，请重试");
            }
        });
    }

    /**
     * Third step of the WeChat path: requests the user's profile with the token and openid, asking
     * for Chinese-language fields.
     */
    private final void fetchWechatUserInfo(String openid, String accessToken) {
        String format = String.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s&lang=zh_CN", Arrays.copyOf(new Object[]{accessToken, openid}, 2));
        ((ObservableLife) RxHttp.k(format).b(WechatUserInfo.class).to(RxLife.c(this))).subscribe(new Consumer<WechatUserInfo>() {
            @Override
            public final void accept(WechatUserInfo wechatUserInfo) {
                // A non-empty errcode means the profile request failed even though a response
                // arrived. A null or empty errcode means the profile is usable and is passed to
                // registerWithWechat.
                CharSequence charSequence = wechatUserInfo.errcode;
                if (!(charSequence == null || charSequence.length() == 0)) {
                    RegisterActivity.callHideLoading(RegisterActivity.this);
                    RegisterActivity registerActivity = RegisterActivity.this;
                    RegisterActivity.callShowTipOnView(registerActivity, (LinearLayout) registerActivity.findViewCached(ViewIds.agreeLayout), "登录失败，请重试");
                    return;
                }
                RegisterActivity registerActivity2 = RegisterActivity.this;
                RegisterActivity.callRegisterWithWechat(registerActivity2, wechatUserInfo);
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable throwable) {
                RegisterActivity.callHideLoading(RegisterActivity.this);
                RegisterActivity registerActivity = RegisterActivity.this;
                RegisterActivity.callShowTipOnView(registerActivity, (LinearLayout) registerActivity.findViewCached(ViewIds.agreeLayout), "登录失败，请重试");
            }
        });
    }

    /**
     * Sends no loading indicator of its own. Its only caller here is registerWithWechat's
     * account-exists branch, where requestAccessToken's indicator is still showing, so the hide
     * calls in both handlers close that one.
     */
    private final void loginWithPassword(String username, String password) {
        // The encrypted value is both sent to the server and later stored on the user, so the raw
        // password is not kept.
        final String encrypt = PasswordEncryptor.encrypt(password);
        RxHttpFormParam form = RxHttp.p("api/dologin");
        form.s("appid", "YOUR_API_APP_ID");
        form.s("username", username);
        form.s("pwd", encrypt);
        Application context = App.getContext();
        form.s("packageName", context.getPackageName());
        ((ObservableLife) form.b(ApiModel.class).to(RxLife.c(this))).subscribe(new Consumer<ApiModel>() {
            @Override
            public final void accept(ApiModel apiModel) {
                RegisterActivity.callHideLoading(RegisterActivity.this);
                // Success is decided only by the response code; the message is read only on
                // failure.
                if (apiModel.getCode() == AdConfigModel.SUCCESSCODE) {
                    Toast.makeText(RegisterActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                    User user = apiModel.getObj();
                    // The stored password is the encrypted form sent in the request, not the raw
                    // input.
                    user.setPassword(encrypt);
                    UserManager.getInstance().saveUser(user);
                    // The event is posted after saveUser, so a subscriber that reads UserManager
                    // when it arrives finds the new user.
                    EventBus.getDefault().post(new UserEvent());
                    // VipActivity opens only when the screen was launched with isBuy and the
                    // returned user has isVip equal to 0. The activity finishes in either case.
                    if (RegisterActivity.callIsBuy(RegisterActivity.this) && user.getIsVip() == 0) {
                        AnkoInternals.internalStartActivity(RegisterActivity.this, VipActivity.class, new Pair[0]);
                    }
                    RegisterActivity.this.finish();
                } else if (TextUtils.isEmpty(apiModel.getMsg())) {
                    RegisterActivity registerActivity = RegisterActivity.this;
                    RegisterActivity.callShowErrorOnView(registerActivity, (LinearLayout) registerActivity.findViewCached(ViewIds.agreeLayout), "网络异常，请重试！");
                } else {
                    RegisterActivity registerActivity2 = RegisterActivity.this;
                    RegisterActivity.callShowErrorOnView(registerActivity2, (LinearLayout) registerActivity2.findViewCached(ViewIds.agreeLayout), apiModel.getMsg());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable throwable) {
                RegisterActivity.callHideLoading(RegisterActivity.this);
                RegisterActivity registerActivity = RegisterActivity.this;
                RegisterActivity.callShowErrorOnView(registerActivity, (LinearLayout) registerActivity.findViewCached(ViewIds.agreeLayout), "登录失败");
            }
        });
    }

    /**
     * Form-path registration: loginType "1" marks an account-and-password signup, whereas
     * registerWithWechat sends "2".
     */
    private final void registerWithPassword(String username, String password) {
        showLoading("请稍后...");
        final String encrypt = PasswordEncryptor.encrypt(password);
        RxHttpFormParam form = RxHttp.p("api/doRegister");
        form.s("appid", "YOUR_API_APP_ID");
        form.s("username", username);
        form.s("pwd", encrypt);
        form.s("loginType", "1");
        Application context = App.getContext();
        form.s("packageName", context.getPackageName());
        ((ObservableLife) form.b(ApiModel.class).to(RxLife.c(this))).subscribe(new Consumer<ApiModel>() {
            @Override
            public final void accept(ApiModel apiModel) {
                RegisterActivity.callHideLoading(RegisterActivity.this);
                if (apiModel.getCode() == AdConfigModel.SUCCESSCODE) {
                    Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
                    User user = apiModel.getObj();
                    user.setPassword(encrypt);
                    UserManager.getInstance().saveUser(user);
                    EventBus.getDefault().post(new UserEvent());
                    if (RegisterActivity.callIsBuy(RegisterActivity.this) && user.getIsVip() == 0) {
                        AnkoInternals.internalStartActivity(RegisterActivity.this, VipActivity.class, new Pair[0]);
                    }
                    RegisterActivity.this.finish();
                } else if (apiModel.getCode() == AdConfigModel.USEREXISTCODE) {
                    RegisterActivity registerActivity = RegisterActivity.this;
                    RegisterActivity.callShowErrorOnView(registerActivity, (LinearLayout) registerActivity.findViewCached(ViewIds.agreeLayout), "账号已存在");
                } else if (TextUtils.isEmpty(apiModel.getMsg())) {
                    RegisterActivity registerActivity2 = RegisterActivity.this;
                    RegisterActivity.callShowErrorOnView(registerActivity2, (LinearLayout) registerActivity2.findViewCached(ViewIds.agreeLayout), "网络异常，请重试！");
                } else {
                    RegisterActivity registerActivity3 = RegisterActivity.this;
                    RegisterActivity.callShowErrorOnView(registerActivity3, (LinearLayout) registerActivity3.findViewCached(ViewIds.agreeLayout), apiModel.getMsg());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable throwable) {
                RegisterActivity.callHideLoading(RegisterActivity.this);
                RegisterActivity registerActivity = RegisterActivity.this;
                RegisterActivity.callShowErrorOnView(registerActivity, (LinearLayout) registerActivity.findViewCached(ViewIds.agreeLayout), "网络异常，请重试！");
            }
        });
    }

    /**
     * Last step of the WeChat path. The openid serves as the username, and its encrypted form as
     * the password, so the same WeChat account always maps to the same credentials.
     */
    private final void registerWithWechat(final WechatUserInfo userInfo) {
        final String encrypt = PasswordEncryptor.encrypt(userInfo.openid);
        RxHttpFormParam form = RxHttp.p("api/doRegister");
        form.s("appid", "YOUR_API_APP_ID");
        form.s("username", userInfo.openid);
        form.s("pwd", encrypt);
        form.s("loginType", "2");
        form.s("nickName", userInfo.nickname);
        Application context = App.getContext();
        form.s("packageName", context.getPackageName());
        ((ObservableLife) form.b(ApiModel.class).to(RxLife.c(this))).subscribe(new Consumer<ApiModel>() {
            @Override
            public final void accept(ApiModel apiModel) {
                // Three outcomes follow. Any code other than success or account-exists shows an
                // error. Account-exists falls back to a password login. Success saves the user as
                // the other paths do.
                if (apiModel.getCode() != AdConfigModel.SUCCESSCODE) {
                    if (apiModel.getCode() != AdConfigModel.USEREXISTCODE) {
                        // The indicator is hidden here and on success, but not in the
                        // account-exists branch, because loginWithPassword hides it when its own
                        // request ends.
                        RegisterActivity.callHideLoading(RegisterActivity.this);
                        if (!TextUtils.isEmpty(apiModel.getMsg())) {
                            RegisterActivity registerActivity = RegisterActivity.this;
                            RegisterActivity.callShowErrorOnView(registerActivity, (LinearLayout) registerActivity.findViewCached(ViewIds.agreeLayout), apiModel.getMsg());
                            return;
                        }
                        RegisterActivity registerActivity2 = RegisterActivity.this;
                        RegisterActivity.callShowErrorOnView(registerActivity2, (LinearLayout) registerActivity2.findViewCached(ViewIds.agreeLayout), "网络异常，请重试！");
                        return;
                    }
                    // Account already exists: log in with the openid instead
                    RegisterActivity.callLoginWithPassword(RegisterActivity.this, userInfo.openid, userInfo.openid);
                    return;
                }
                RegisterActivity.callHideLoading(RegisterActivity.this);
                Toast.makeText(RegisterActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                User user = apiModel.getObj();
                user.setPassword(encrypt);
                UserManager.getInstance().saveUser(user);
                EventBus.getDefault().post(new UserEvent());
                if (RegisterActivity.callIsBuy(RegisterActivity.this) && user.getIsVip() == 0) {
                    AnkoInternals.internalStartActivity(RegisterActivity.this, VipActivity.class, new Pair[0]);
                }
                RegisterActivity.this.finish();
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable throwable) {
                RegisterActivity.callHideLoading(RegisterActivity.this);
                RegisterActivity registerActivity = RegisterActivity.this;
                RegisterActivity.callShowErrorOnView(registerActivity, (LinearLayout) registerActivity.findViewCached(ViewIds.agreeLayout), "网络异常，请重试！");
            }
        });
    }

    /**
     * First step of the WeChat path. It refuses to start until the agreement box is ticked and
     * initialises the helper with the app id on every attempt before calling login.
     */
    private final void startWechatAuth() {
        ImageView imageView = (ImageView) findViewCached(ViewIds.agree);
        if (!imageView.isSelected()) {
            showErrorToast((LinearLayout) findViewCached(ViewIds.agreeLayout), "请阅读并勾选用户协议");
            return;
        }
        WechatLoginHelper.init(this, "YOUR_WECHAT_APP_ID");
        WechatLoginHelper.getInstance().login(new WechatLoginHelper.LoginCallback() {
            @Override
            public void onFail() {
                RegisterActivity registerActivity = RegisterActivity.this;
                RegisterActivity.callShowTipOnView(registerActivity, (LinearLayout) registerActivity.findViewCached(ViewIds.agreeLayout), "登录失败");
            }

            @Override
            public void onCancel() {
                RegisterActivity registerActivity = RegisterActivity.this;
                RegisterActivity.callShowTipOnView(registerActivity, (LinearLayout) registerActivity.findViewCached(ViewIds.agreeLayout), "用户取消");
            }

            @Override
            public void onSuccess(String code) {
                // The authorization code from WeChat starts the token, profile and register chain.
                RegisterActivity.callRequestAccessToken(RegisterActivity.this, code);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_register;
    }

    @Override
    protected void initViews() {
        // Sets up the top bar: a back button that finishes the activity, and a right-hand text
        // button that opens LoginActivity.
        int topBarId = ViewIds.topBar;
        ((QMUITopBarLayout) findViewCached(topBarId)).addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                RegisterActivity.this.finish();
            }
        });
        ((QMUITopBarLayout) findViewCached(topBarId)).g(0);
        // The result launcher is created during setup because the Activity Result API requires
        // registration before the activity is started; launching it later from the click handler
        // is allowed.
        final ActivityResultLauncher<Intent> registerForActivityResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public final void onActivityResult(ActivityResult activityResult) {
                // Only RESULT_OK from LoginActivity closes this screen as well; any other result
                // returns the user here.
                if (activityResult.getResultCode() == RESULT_OK) {
                    RegisterActivity.this.finish();
                }
            }
        });
        Button passwordLoginButton = ((QMUITopBarLayout) findViewCached(topBarId)).t("密码登录", R.id.top_bar_right_text);
        passwordLoginButton.setTextColor(Color.parseColor("#AEAEAE"));
        passwordLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                intent.putExtra("isBuy", RegisterActivity.callIsBuy(RegisterActivity.this));
                registerForActivityResult.launch(intent);
            }
        });
        // Registers the app id with the WeChat SDK so the later WechatLoginHelper login request
        // can reach WeChat.
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false).registerApp("YOUR_WECHAT_APP_ID");
        // Reading the extra last does not affect the listeners above, because they read isBuy only
        // when they run.
        this.isBuy = getIntent().getBooleanExtra("isBuy", false);
    }

    @Override
    protected boolean useImmersiveStatusBar() {
        return true;
    }

    /** Looks up a view by id, caching the result. */
    public View findViewCached(int id) {
        // The map is created lazily, so lookups before the first call cost nothing.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        // A null from findViewById is stored, but a stored null reads back the same as a missing
        // key, so a missing view is looked up again on every call.
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    /**
     * Shared click handler that picks its action by comparing the clicked view with each cached
     * widget. The two password-visibility toggles fall through to the cursor reset at the end;
     * every other branch returns early.
     */
    public final void registerBtnClick(View view) {
        int editTextId;
        int passwordOpId = ViewIds.passwordOp;
        // Comparison is by reference, so only the exact widget instances found in this activity's
        // layout match.
        if (view == (QMUIAlphaImageButton) findViewCached(passwordOpId)) {
            QMUIAlphaImageButton passwordOp = (QMUIAlphaImageButton) findViewCached(passwordOpId);
            // The selected flag is the single source of truth for visibility: selected shows the
            // password as plain text with the "show" icon, and unselected masks it.
            passwordOp.setSelected(!passwordOp.isSelected());
            if (passwordOp.isSelected()) {
                passwordOp.setImageResource(R.mipmap.login_password_show);
                EditText editText = (EditText) findViewCached(ViewIds.et_password);
                // HideReturnsTransformationMethod displays the characters as typed, and
                // PasswordTransformationMethod masks them again.
                editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                passwordOp.setImageResource(R.mipmap.login_password_hide);
                EditText editText2 = (EditText) findViewCached(ViewIds.et_password);
                editText2.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Records which field was toggled so the shared step after the branch can move that
            // field's cursor; changing the transformation method can otherwise leave the cursor
            // elsewhere.
            editTextId = ViewIds.et_password;
        } else if (view == (QMUIAlphaImageButton) findViewCached(ViewIds.password1Op)) {
            QMUIAlphaImageButton password1Op = (QMUIAlphaImageButton) findViewCached(ViewIds.password1Op);
            password1Op.setSelected(!password1Op.isSelected());
            if (password1Op.isSelected()) {
                password1Op.setImageResource(R.mipmap.login_password_show);
                EditText editText3 = (EditText) findViewCached(ViewIds.et_password1);
                editText3.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                password1Op.setImageResource(R.mipmap.login_password_hide);
                EditText editText4 = (EditText) findViewCached(ViewIds.et_password1);
                editText4.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Same as the first toggle, but for the confirmation field, whose id is recorded for
            // the cursor step.
            editTextId = ViewIds.et_password1;
        } else if (view == (QMUIAlphaImageButton) findViewCached(ViewIds.register)) {
            // Registration runs only through the validation chain, never directly.
            validateAndRegister();
            return;
        } else if (view == (QMUIAlphaImageButton) findViewCached(ViewIds.wechatLogin)) {
            startWechatAuth();
            return;
        } else if (view == (LinearLayout) findViewCached(ViewIds.agreeLayout)) {
            int agreeId = ViewIds.agree;
            ImageView imageView = (ImageView) findViewCached(agreeId);
            // Toggles the agreement box that validateAndRegister and startWechatAuth both check,
            // and swaps the checkbox image to match.
            imageView.setSelected(!imageView.isSelected());
            imageView.setImageResource(imageView.isSelected() ? R.mipmap.login_checkbox_sel : R.mipmap.login_checkbox_nor);
            return;
        } else if (view == (TextView) findViewCached(ViewIds.userAgreement)) {
            // PrivacyActivity is started with 1 for the user-agreement link and with 0 for the
            // privacy-policy link below.
            PrivacyActivity.start(this, 1);
            return;
        } else if (view != (TextView) findViewCached(ViewIds.privacyPolicy)) {
            return;
        } else {
            PrivacyActivity.start(this, 0);
            return;
        }
        // Keep the cursor at the end after toggling password visibility
        ((EditText) findViewCached(editTextId)).setSelection(((EditText) findViewCached(editTextId)).length());
    }
}
