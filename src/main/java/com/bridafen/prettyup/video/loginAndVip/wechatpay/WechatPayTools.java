package com.bridafen.prettyup.video.loginAndVip.wechatpay;

import android.app.Activity;

import com.bridafen.prettyup.video.util.PasswordEncryptor;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * 微信支付：下单并请微信付款，结果交给监听者（0 已支付，其余为失败，附带原因）
 */
public final class WechatPayTools {

    private WechatPayTools() {
    }

    /**
     * Builds the pay request for the order, signs it with the merchant key and sends it through WeChat. WeChat's
     * answer reaches the listener on the main looper: code 0 paid, anything else unpaid with WeChat's message.
     */
    public static void wechatPayUnifyOrder(Activity activity, String appId, String mchId, String apiKey,
                                           WechatModel model, OnRequestListener listener) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, false);
        api.registerApp(appId);
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = mchId;
        req.prepayId = model.getOrderNo();
        req.packageValue = "Sign=WXPay";
        req.nonceStr = UUID.randomUUID().toString().replace("-", "");
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        // WeChat's app-pay signature: the sorted fields as key=value joined by &, then the merchant key, MD5 in
        // upper case.
        Map<String, String> fields = new TreeMap<>();
        fields.put("appid", req.appId);
        fields.put("noncestr", req.nonceStr);
        fields.put("package", req.packageValue);
        fields.put("partnerid", req.partnerId);
        fields.put("prepayid", req.prepayId);
        fields.put("timestamp", req.timeStamp);
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            text.append(field.getKey()).append('=').append(field.getValue()).append('&');
        }
        req.sign = PasswordEncryptor.encrypt(text.append("key=").append(apiKey).toString()).toUpperCase();
        api.sendReq(req, resp -> listener.onCallback(resp.errCode, resp.errStr));
    }
}
