// Stand-in for the ByteDance ad SDK's TTFullScreenVideoAd: a loaded full-screen ad (the stand-in service never loads one).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public interface TTFullScreenVideoAd {
    void showFullScreenVideoAd(Activity activity);
}
