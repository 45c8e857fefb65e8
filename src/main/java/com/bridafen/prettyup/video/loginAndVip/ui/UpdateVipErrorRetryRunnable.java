/*
 * Re-sends the updateVip request for the error callback's activity and order number when the
 * one-second delay ends.
 */
package com.bridafen.prettyup.video.loginAndVip.ui;

final class UpdateVipErrorRetryRunnable implements Runnable {
    final UpdateVipErrorCallback callback;

    UpdateVipErrorRetryRunnable(UpdateVipErrorCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        VipActivity.callUpdateVip(callback.activity, callback.orderNo);
    }
}
