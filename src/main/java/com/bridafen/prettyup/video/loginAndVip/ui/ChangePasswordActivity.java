/*
 * Lets the logged-in user change their password. initViews wires up the back button and the submit
 * button. validateAndSubmit checks the three fields in order, and update encrypts both passwords
 * and sends them to api/updatePsw. On success, the returned user, carrying the encrypted new
 * password, is saved through UserManager and the screen closes. Every failure shows a tip anchored
 * at the top bar.
 */
package com.bridafen.prettyup.video.loginAndVip.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bridafen.prettyup.video.R;
import com.bridafen.prettyup.video.ViewIds;
import com.bridafen.prettyup.video.base.BaseActivity;
import com.bridafen.prettyup.video.util.PasswordEncryptor;
import com.bridafen.prettyup.video.util.UserManager;
import com.bridafen.prettyup.video.loginAndVip.model.AdConfigModel;
import com.bridafen.prettyup.video.loginAndVip.model.ApiModel;
import com.bridafen.prettyup.video.loginAndVip.model.User;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;

import io.reactivex.rxjava3.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

public final class ChangePasswordActivity extends BaseActivity {
    /**
     * Created on the first findCachedView call; maps view ids, boxed to Integer, to the views
     * found for them.
     */
    private HashMap viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_change_password;
    }

    @Override
    protected void initViews() {
        QMUITopBarLayout qTopBarLayout = (QMUITopBarLayout) findCachedView(ViewIds.topBar);
        qTopBarLayout.setTitle("修改密码");
        // The back button closes the screen without sending anything.
        qTopBarLayout.addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                ChangePasswordActivity.this.finish();
            }
        });
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).g(0);
        findCachedView(ViewIds.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                ChangePasswordActivity.this.validateAndSubmit();
            }
        });
    }

    /**
     * The first failing check shows its tip and returns, so at most one error appears per tap; for
     * example, an empty old password stops before the new one is read.
     */
    private final void validateAndSubmit() {
        EditText editText = (EditText) this.findCachedView(ViewIds.et_password);
        String password = editText.getText().toString();
        if (password.length() == 0) {
            showErrorToast(findCachedView(ViewIds.topBar), "请输入旧密码");
            return;
        }

        EditText editText1 = (EditText) this.findCachedView(ViewIds.et_password1);
        String newPassword = editText1.getText().toString();
        // Checked apart from the length rule so an empty field gets its own tip instead of the
        // too-short one.
        if (newPassword.length() == 0) {
            showErrorToast(findCachedView(ViewIds.topBar), "请输入新密码");
            return;
        }

        // Counts char units of the raw text, spaces included: "abcde" is rejected and "abcdef"
        // passes; there is no upper bound or content rule.
        if (newPassword.length() < 6) {
            showErrorToast(findCachedView(ViewIds.topBar), "新密码的长度不能少于6个字符");
            return;
        }

        EditText editText2 = (EditText) this.findCachedView(ViewIds.et_password2);
        String surePsw = editText2.getText().toString();
        // update runs only when Intrinsics.areEqual returns true for the confirmation and the new password;
        // otherwise the mismatch tip is shown.
        if (Intrinsics.areEqual(surePsw, newPassword)) {
            update(password, newPassword);
        } else {
            showErrorToast(findCachedView(ViewIds.topBar), "密码不一致");
        }
    }

    /**
     * The loading dialog shows first; both callbacks dismiss it before anything else, so it closes
     * on success, on an error reply and on a thrown failure alike.
     */
    private final void update(String oldPsw, String newPsw) {
        this.showLoading("请稍后...");
        // Encrypted once and kept, because the same value goes into the request and later into the
        // saved user.
        String encryptedNewPsw = PasswordEncryptor.encrypt(newPsw);
        RxHttpFormParam httpRequest = RxHttp.p("api/updatePsw");
        httpRequest.s("appid", "YOUR_APP_ID");
        // Needs a current user in UserManager, since the username comes from it.
        httpRequest.s("username", UserManager.getInstance().getCurUser().getUsername());
        httpRequest.s("oldPsw", PasswordEncryptor.encrypt(oldPsw));
        httpRequest.s("newPsw", encryptedNewPsw);
        httpRequest.b(ApiModel.class).to(RxLife.c(this)).subscribe(new Consumer<ApiModel>() {
            @Override
            public final void accept(ApiModel apiModel) {
                ChangePasswordActivity.this.dismissLoading();
                if (apiModel.getCode() == AdConfigModel.SUCCESSCODE) {
                    Toast.makeText(ChangePasswordActivity.this, "密码修改成功", Toast.LENGTH_SHORT).show();
                    User user = apiModel.getObj();
                    // Overwriting the reply's password makes the stored user carry the same
                    // encrypted value that was sent as newPsw.
                    user.setPassword(encryptedNewPsw);
                    UserManager.getInstance().saveUser(user);
                    ChangePasswordActivity.this.finish();
                } else {
                    // TextUtils.isEmpty covers both null and empty, so a reply with no message
                    // falls back to the generic network tip.
                    if (TextUtils.isEmpty(apiModel.getMsg())) {
                        showErrorToast(findCachedView(ViewIds.topBar), "网络异常，请重试！");
                    } else {
                        showErrorToast(findCachedView(ViewIds.topBar), apiModel.getMsg());
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable it) {
                ChangePasswordActivity.this.dismissLoading();
                // Reached on a thrown failure, not an error reply; the screen stays open so the
                // user can try again.
                showErrorToast(findCachedView(ViewIds.topBar), "密码修改失败");
            }
        });
    }

    /**
     * Each id goes through findViewById only until a view is found and is reused after that; a
     * null result is stored but reads back as null, so the lookup repeats on the next call.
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
