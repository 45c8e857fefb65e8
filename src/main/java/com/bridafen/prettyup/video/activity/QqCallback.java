/*
 * Shared no-op receiver that discards the result of the page's setQQ script call.
 */
package com.bridafen.prettyup.video.activity;

import android.webkit.ValueCallback;

final class QqCallback implements ValueCallback<String> {
	public static final QqCallback INSTANCE = new QqCallback();

	@Override
	public final void onReceiveValue(String it) {
	}
}
