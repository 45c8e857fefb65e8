package com.bridafen.prettyup.video.common;

import android.os.SystemClock;
import android.util.Log;

import com.bridafen.prettyup.video.R;
import com.bridafen.prettyup.video.base.BaseActivity;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

/**
 * 带插屏广告的activity
 */
public abstract class AdActivity extends BaseActivity {

    /**
     * The shortest time in ms between two full-screen ads. LauncherActivity sets it from the
     * remote vacation value (0: 120000, 1: 60000, 2: 30000).
     */
    public static long splashSleep = 120000L;
    /**
     * Uptime of the last full-screen ad shown, 0 before the first one.
     */
    private static long lastShownAt = 0L;

    /**
     * 请求插屏（全屏）广告，有广告时展示。广告关闭或距上次展示不足 splashSleep 时不请求。
     */
    protected void showAds() {
        if (AppConfig.closeAd || (lastShownAt != 0L && SystemClock.uptimeMillis() - lastShownAt < splashSleep)) {
            return;
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(getString(R.string.full_screen_code_id))
                .setDownloadType(AppConfig.vacation == 2 ? 0 : 1)
                .build();
        AdSdkManager.getManager().createAdNative(this).loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("广告TAG", code + " " + message);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // An ad that arrives after the screen has closed is dropped.
                if (ad != null && !isFinishing()) {
                    lastShownAt = SystemClock.uptimeMillis();
                    ad.showFullScreenVideoAd(AdActivity.this);
                }
            }
        });
    }
}
