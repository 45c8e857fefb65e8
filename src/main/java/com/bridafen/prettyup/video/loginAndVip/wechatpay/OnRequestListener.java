/*
 * Callback reporting a request's outcome as an integer state with a message.
 */
package com.bridafen.prettyup.video.loginAndVip.wechatpay;

public interface OnRequestListener {
    void onCallback(int state, String msg);
}
