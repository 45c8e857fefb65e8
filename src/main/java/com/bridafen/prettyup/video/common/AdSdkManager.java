package com.bridafen.prettyup.video.common;

import com.bridafen.prettyup.video.App;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * 穿山甲广告SDK管理
 */
public class AdSdkManager {

    /**
     * Initialises the SDK with the application context. The callback hears the result later.
     */
    public static void init(TTAdSdk.InitCallback callback) {
        TTAdSdk.init(App.getContext(), callback);
    }

    public static TTAdManager getManager() {
        return TTAdSdk.getAdManager();
    }
}
