/*
 * Shared no-op receiver that discards the result of the privacy page's textModify script call.
 */
package com.bridafen.prettyup.video.activity;

import android.webkit.ValueCallback;

final class AppNameCallback implements ValueCallback<String> {
	public static final AppNameCallback INSTANCE = new AppNameCallback();

	@Override
	public final void onReceiveValue(String it) {
	}
}
