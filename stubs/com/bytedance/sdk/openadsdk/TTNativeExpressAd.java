// Stand-in for the ByteDance ad SDK's TTNativeExpressAd: a loaded feed ad (the stand-in service never loads one).
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTNativeExpressAd {
    View getExpressAdView();
}
