/*
 * Shared no-op receiver that discards the result of the VIP page's setqq script call.
 */
package com.bridafen.prettyup.video.activity;

import android.webkit.ValueCallback;

final class SetQqCallback implements ValueCallback<String> {
	public static final SetQqCallback INSTANCE = new SetQqCallback();

	@Override
	public final void onReceiveValue(String it) {
	}
}
