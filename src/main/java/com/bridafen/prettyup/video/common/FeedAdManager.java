package com.bridafen.prettyup.video.common;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.bridafen.prettyup.video.R;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

/**
 * 信息流广告：加载后放进调用方给的容器
 */
public class FeedAdManager {

    private static final FeedAdManager INSTANCE = new FeedAdManager();
    private Activity activity;
    /**
     * True shows the container while the ad loads. False keeps it hidden until an ad arrives.
     */
    private boolean autoShow = true;

    public static FeedAdManager getInstance() {
        return INSTANCE;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setAutoShow(boolean autoShow) {
        this.autoShow = autoShow;
    }

    /**
     * Asks for one express feed ad as wide as the screen. Without an ad the container is left empty.
     * Needs setActivity first; does nothing otherwise.
     *
     * @param container FrameLayout
     */
    public void show(final FrameLayout container) {
        if (activity == null || container == null) {
            return;
        }
        container.setVisibility(autoShow ? View.VISIBLE : View.GONE);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(activity.getString(R.string.feed_code_id))
                .setExpressViewAcceptedSize(ScreenUtils.getScreenWidthDp(activity), 0)
                .build();
        AdSdkManager.getManager().createAdNative(activity).loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("广告TAG", code + " " + message);
                container.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.isEmpty()) {
                    return;
                }
                container.removeAllViews();
                container.addView(ads.get(0).getExpressAdView());
                container.setVisibility(View.VISIBLE);
            }
        });
    }
}
