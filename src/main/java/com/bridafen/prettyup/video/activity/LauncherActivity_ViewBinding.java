/*
 * Binds LauncherActivity's splash container field from the given root view by looking up the
 * splash_container id as a FrameLayout.
 */
package com.bridafen.prettyup.video.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.b.Utils;

import com.bridafen.prettyup.video.R;

public class LauncherActivity_ViewBinding implements Unbinder {

  public LauncherActivity_ViewBinding(LauncherActivity target, View source) {
    target.mSplashContainer = Utils.c(source, R.id.splash_container,
        "field 'mSplashContainer'", FrameLayout.class);
  }
}
