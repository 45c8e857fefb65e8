/*
 * Launch screen that opens LauncherActivity. If PrivacyDialog.showPrivacy returns false, it starts
 * LauncherActivity right away. If it returns true, the dialog's positive button opens
 * LauncherActivity and its negative button just closes this screen.
 */
package com.bridafen.prettyup.video.activity;

import com.bridafen.prettyup.video.R;
import com.bridafen.prettyup.video.base.BaseActivity;
import com.bridafen.prettyup.video.view.PrivacyDialog;

import org.jetbrains.anko.internals.AnkoInternals;

import kotlin.Pair;

public final class StartActivity extends BaseActivity {
	@Override
	protected final int getLayoutId() {
		return R.layout.activity_start;
	}

	@Override
	protected final void initViews() {
		if (!PrivacyDialog.showPrivacy(StartActivity.this, new PrivacyDialog.OnClickBottomListener() {
			public void onNegativeClick() {
				finish();
			}

			public void onPositiveClick() {
				// An empty Pair array starts LauncherActivity with no extras.
				AnkoInternals.internalStartActivity(StartActivity.this, LauncherActivity.class, new Pair[0]);
				finish();
			}
		})) {
			AnkoInternals.internalStartActivity(this, LauncherActivity.class, new Pair[0]);
			this.finish();
		}

	}
}
