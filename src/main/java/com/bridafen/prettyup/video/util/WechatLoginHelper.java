/*
 * Wraps the WeChat OpenSDK API in a process-wide helper. init creates the API for an app id and
 * registers it, and getInstance hands the helper out. login sends an auth request and routes the
 * reply to exactly one of the three LoginCallback methods.
 */
package com.bridafen.prettyup.video.util;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信登录：向微信申请授权码，结果交给回调
 */
public final class WechatLoginHelper {

    /**
     * Null until init runs, so getInstance returns null before that.
     */
    private static WechatLoginHelper instance;

    private final IWXAPI api;

    private WechatLoginHelper(IWXAPI api) {
        this.api = api;
    }

    /**
     * Must run before getInstance(); each call replaces the helper.
     */
    public static void init(Context context, String appId) {
        // The application context is used so the API does not hold on to an activity.
        instance = new WechatLoginHelper(WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, false));
        instance.api.registerApp(appId);
    }

    public static WechatLoginHelper getInstance() {
        return instance;
    }

    /**
     * Without WeChat installed this fails at once. Otherwise WeChat's answer decides: an auth code, a cancel, or a
     * failure.
     */
    public void login(LoginCallback callback) {
        if (!api.isWXAppInstalled()) {
            callback.onFail();
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // Asks for the user-info scope.
        req.scope = "snsapi_userinfo";
        req.state = "login";
        api.sendReq(req, resp -> {
            // A successful reply that is not a SendAuth.Resp carries no code, so it goes to
            // onFail.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp instanceof SendAuth.Resp) {
                callback.onSuccess(((SendAuth.Resp) resp).code);
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                callback.onCancel();
            } else {
                callback.onFail();
            }
        });
    }

    public interface LoginCallback {
        void onSuccess(String code);

        void onFail();

        void onCancel();
    }
}
