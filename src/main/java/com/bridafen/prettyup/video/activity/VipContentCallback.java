/*
 * Shared no-op receiver that discards the result of the VIP page's setVipContent script call.
 */
package com.bridafen.prettyup.video.activity;

import android.webkit.ValueCallback;

final class VipContentCallback implements ValueCallback<String> {
	public static final VipContentCallback INSTANCE = new VipContentCallback();

	@Override
	public final void onReceiveValue(String it) {
	}
}
