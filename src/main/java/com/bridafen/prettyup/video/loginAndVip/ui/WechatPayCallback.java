/*
 * Receives the payment result for one order and re-posts it to the UI thread with runOnUiThread,
 * so the result runnable can update views and start the server request.
 */
package com.bridafen.prettyup.video.loginAndVip.ui;

import com.bridafen.prettyup.video.loginAndVip.wechatpay.OnRequestListener;

final class WechatPayCallback implements OnRequestListener {
    final VipActivity activity;
    final String orderNo;

    WechatPayCallback(VipActivity activity, String orderNo) {
        this.activity = activity;
        this.orderNo = orderNo;
    }

    @Override
    public void onCallback(int errorCode, String message) {
        activity.runOnUiThread(new WechatPayResultRunnable(this, errorCode, message));
    }
}
