/*
 * Shared no-op receiver that discards the result of the privacy page's setCompany script call.
 */
package com.bridafen.prettyup.video.activity;

import android.webkit.ValueCallback;

final class CompanyNameCallback implements ValueCallback<String> {
	public static final CompanyNameCallback INSTANCE = new CompanyNameCallback();

	@Override
	public final void onReceiveValue(String it) {
	}
}
