/*
 * Re-sends the updateVip request for the success callback's activity and order number when the
 * one-second delay ends.
 */
package com.bridafen.prettyup.video.loginAndVip.ui;

final class UpdateVipRetryRunnable implements Runnable {
    final UpdateVipSuccessCallback callback;

    UpdateVipRetryRunnable(UpdateVipSuccessCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        VipActivity.callUpdateVip(callback.activity, callback.orderNo);
    }
}
