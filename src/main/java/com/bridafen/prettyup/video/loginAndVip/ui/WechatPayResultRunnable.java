/*
 * Acts on a payment result on the UI thread. Code 0 means the payment went through, so the VIP is
 * requested from the server with the same order number. Any other code hides the loading indicator
 * and shows the payment message as a tip on the top bar.
 */
package com.bridafen.prettyup.video.loginAndVip.ui;

import com.bridafen.prettyup.video.ViewIds;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

final class WechatPayResultRunnable implements Runnable {
    final WechatPayCallback callback;
    final int code;
    final String message;

    WechatPayResultRunnable(WechatPayCallback callback, int code, String message) {
        this.callback = callback;
        this.code = code;
        this.message = message;
    }

    @Override
    public final void run() {
        if (code == 0) {
            // 向服务器申请开通会员
            VipActivity.callUpdateVip(callback.activity, callback.orderNo);

        } else {
            // 会员开通失败
            VipActivity.dismissLoading(callback.activity);

            VipActivity.showTipOnTopBar(callback.activity, (QMUITopBarLayout) callback.activity.findCachedView(ViewIds.topbarVip), message);
        }
    }
}
