// Stand-in for the WeChat Open SDK's WXAPIFactory: WeChat is not installed here, so every request is answered "未安装微信".
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;

/**
 * Billing: a pay request is answered unpaid (errCode -1, "未安装微信"). Only a test's own call to
 * {@link #setPaidForTest(boolean)} makes pay requests answer paid (errCode 0); nothing in the app calls it.
 * Login requests are never answered with a code: isWXAppInstalled() is always false.
 */
public final class WXAPIFactory {

    private static volatile boolean paidForTest;

    private WXAPIFactory() {
    }

    /** For tests only: true makes WeChat answer pay requests paid, false (the default) unpaid. */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return false;
            }

            @Override
            public boolean isWXAppInstalled() {
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req, IWXAPIEventHandler handler) {
                boolean paid = paidForTest && req instanceof PayReq;
                BaseResp resp = new BaseResp();
                resp.errCode = paid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_COMM;
                resp.errStr = paid ? "支付成功" : "未安装微信";
                new Handler(Looper.getMainLooper()).post(() -> handler.onResp(resp));
                return paid;
            }
        };
    }
}
