/*
 * Splash screen that decides whether ads run, then shows a splash ad or goes straight to
 * MainActivity. initViews picks one of two config requests, and each response sets shared
 * AppConfig flags (closeAd, vacation, the meizu and baidu switches) and AdActivity.splashSleep. A
 * failed request is retried, and the flow moves on either way. Both paths end in scheduleAdInit,
 * which waits one second on the main-thread handler before calling initAdSdk. initAdSdk starts
 * analytics and the ad SDK only when ads are open, then loadSplashAd2 requests the ad. An error, a
 * timeout, a skip or the ad running out leads to navigateToMain, which starts MainActivity and
 * finishes this screen.
 */
package com.bridafen.prettyup.video.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.bridafen.prettyup.video.R;
import com.bridafen.prettyup.video.base.BaseActivity;
import com.bridafen.prettyup.video.common.AdActivity;
import com.bridafen.prettyup.video.common.AdSdkManager;
import com.bridafen.prettyup.video.common.AppConfig;
import com.bridafen.prettyup.video.common.ScreenUtils;
import com.bridafen.prettyup.video.loginAndVip.model.AdConfigModel;
import com.bridafen.prettyup.video.util.AppConstants;
import com.bridafen.prettyup.video.util.UserManager;
import com.rxjava.rxlife.RxLife;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

import io.reactivex.rxjava3.observers.DisposableObserver;
import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

/**
 * 启动页
 */
public class LauncherActivity extends BaseActivity {


    /**
     * ButterKnife fills this from splash_container through LauncherActivity_ViewBinding; the
     * splash ad view is placed here and removed again in onDestroy.
     */
    @BindView(R.id.splash_container)
    @SuppressLint("NonConstantResourceId")
    FrameLayout mSplashContainer;
    /**
     * Counts config request attempts, starting at 1; onError retries while it is 1 or 2, so a
     * request is sent at most three times before scheduleAdInit runs anyway.
     */
    private int retryCount = 1;
    /**
     * When true, loadSplashAd2 asks for an ad four fifths of the screen height; it starts false.
     */
    private boolean splashShrink = false;
    /**
     * Runs the delayed ad init; onDestroy removes it, so a closed launcher opens nothing.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected int getLayoutId() {
        return  R.layout.activity_launcher;
    }

    /**
     * 初始化相关
     */
    @Override
    protected void initViews() {
        // An intent carrying FLAG_ACTIVITY_BROUGHT_TO_FRONT means the app's task already exists,
        // so the launcher closes at once instead of repeating the config and ad steps.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // The session counters restart at zero each time this screen runs its setup.
        AppConfig.sessionCount = 0;
        AppConfig.sessionStep = 0 ;
        AppConstants.init();
        UserManager.getInstance().init();
        // A config key of "1" or an empty splash code id takes fetchAppConfig, which queries with
        // the fixed package key and also stores the app name and per-store values; otherwise
        // requestAdConfig queries with the configured key.
        if ("1".equals(AppConfig.getConfigKey()) || TextUtils.isEmpty(AppConfig.getSplashCodeId())) {
            fetchAppConfig();
        } else {
            requestAdConfig();
        }
    }

    /**
     * 获取广告配置，失败时重试两次，之后继续初始化广告
     */
    private void requestAdConfig() {
        // Posts a form request whose "key" field is AppConfig's config key and parses the reply as
        // AdConfigModel.
        RxHttpFormParam param = RxHttp.p("api/queryConfigByKey");
        param.s("key", AppConfig.getConfigKey());
        param.b(AdConfigModel.class)
                .to(RxLife.c(this))
                .subscribe(new DisposableObserver<AdConfigModel>() {
                    @Override
                    public void onNext(AdConfigModel adConfigModel) {
                        // Only a success code with a non-null obj map reads the map; every other
                        // reply falls back to closeAd = (getCloseAd() == 1).
                        if (adConfigModel.getCode() == AdConfigModel.SUCCESSCODE) {
                            Map<String, String> obj = adConfigModel.getObj();
                            if (obj != null) {
                                String status = obj.get("status") ;
                                // Ads close outright when status is "0" and the map entry named by
                                // this build's channel equals "1.1", case ignored.
                                if("0".equals(status) && "1.1".equalsIgnoreCase(obj.get(getString(R.string.channel)))){
                                    AppConfig.closeAd = true;
                                }else {
                                    String channel = getString(R.string.channel);
                                    // With getCloseAd() at -1, or for any channel other than
                                    // huawei or vivo, the channel's map entry decides ("1.1"
                                    // closes ads); huawei and vivo builds follow getCloseAd() ==
                                    // 1. Example: channel "vivo", getCloseAd() 1 gives closed ads;
                                    // channel "oppo", getCloseAd() 1, entry "1.0" gives open ads.
                                    if (adConfigModel.getCloseAd() == -1) {
                                        AppConfig.closeAd = "1.1".equalsIgnoreCase(obj.get(getString(R.string.channel)));
                                    } else {
                                        if ("huawei".equals(channel) || "vivo".equals(channel)) {
                                            AppConfig.closeAd = adConfigModel.getCloseAd() == 1;
                                        } else {
                                            AppConfig.closeAd = "1.1".equalsIgnoreCase(obj.get(getString(R.string.channel)));
                                        }
                                    }
                                }

                                // A missing, empty or non-numeric value leaves the previous
                                // AppConfig.meizuSwitch in place; the parse error is only printed.
                                String meizu = obj.get("meizu");
                                if (!TextUtils.isEmpty(meizu)) {
                                    try {
                                        AppConfig.meizuSwitch = Integer.parseInt(meizu);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // Same rule as meizu: only a parseable number replaces
                                // AppConfig.baiduSwitch.
                                String baidu = obj.get("baidu");
                                if (!TextUtils.isEmpty(baidu)) {
                                    try {
                                        AppConfig.baiduSwitch = Integer.parseInt(baidu);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // vacation sets the splash interval: 0 gives 120000 ms, 1 gives
                                // 60000 ms, 2 gives 30000 ms, and any other value leaves
                                // splashSleep unchanged. Status "0" forces 120000 ms and resets
                                // vacation to 0, which also makes loadSplashAd2 use download type
                                // 1.
                                AppConfig.vacation = adConfigModel.getVacation();
                                if("0".equals(status)){
                                    AdActivity.splashSleep = 120000L;
                                    AppConfig.vacation =0;
                                }else {
                                    if(AppConfig.vacation == 0){
                                        AdActivity.splashSleep = 120000L;
                                    }else if(AppConfig.vacation == 1){
                                        AdActivity.splashSleep = 60000L;
                                    }else if(AppConfig.vacation == 2){
                                        AdActivity.splashSleep = 30000L;
                                    }
                                }
                            } else {
                                AppConfig.closeAd = adConfigModel.getCloseAd() == 1;
                            }
                        } else {
                            AppConfig.closeAd = adConfigModel.getCloseAd() == 1 ;
                        }
                        // Reached on every onNext path, so any reply leads on to the ad step.
                        scheduleAdInit();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Example: the first failure (count 1) moves to 2 and retries, the second
                        // moves to 3 and retries, and the third sees 3 > 2 and proceeds with
                        // whatever AppConfig already holds.
                        if (retryCount > 2) {
                            scheduleAdInit();
                        } else {
                            ++retryCount;
                            requestAdConfig();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 初始化友盟
     */
    private void initUmeng() {
        // Analytics starts with this build's channel string and automatic page collection;
        // initAdSdk calls it only when ads are open.
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY" , getString(R.string.channel),  UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }
    /**
     * 初始化广告
     */
    private void initAdSdk() {
        // With ads closed, the splash is skipped and MainActivity opens right after the one-second
        // delay set by scheduleAdInit.
        if (!AppConfig.closeAd) {
            initUmeng();
            Log.i("广告TAG" , "开始初始化");
            if (TTAdSdk.isInitSuccess()) {//如果穿山甲sdk已经初始化直接调用加载广告
                Log.i("广告TAG" , "初始化成功1");
                loadSplashAd2();
            } else {
                // When the SDK is not yet up, AdSdkManager.init reports back here; a failure sets
                // closeAd for the session, so later code checking AppConfig.closeAd also skips
                // ads.
                AdSdkManager.init(new TTAdSdk.InitCallback() {
                    @Override
                    public void success() {
                        Log.i("广告TAG" , "初始化成功");
                        //初始化成功之后加载广告
                        loadSplashAd2();
                    }

                    @Override
                    public void fail(int code, String msg) {
                        Log.i("广告TAG" , "初始化失败");
                        AppConfig.closeAd = true;
                        navigateToMain();
                    }
                });
            }
        } else {
            navigateToMain();
        }
    }

    /**
     * 加载开屏广告
     */
    private void loadSplashAd2(){
        // 获取屏幕信息
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);

        // 1. 获取容器宽度
        float width = ScreenUtils.getScreenWidthDp(this);
        int imageWidth = ScreenUtils.getScreenWidth(this);
        // 2. 获取容器原始高度
        int imageHeight = ScreenUtils.getScreenHeight(this);
        // 高度换算为dp
        // Express size is in dp and image size in pixels. For example, 2340 px at density 3 is 780
        // dp.
        float expressHeight = ScreenUtils.pxToDp(this, imageHeight);

        // Example: 2340 px and 780 dp shrink to 1872 px and 624 dp; the int cast drops any
        // fraction of the pixel height.
        if (splashShrink) {
            expressHeight = 1.0f * 4 * expressHeight / 5.f;
            imageHeight = (int) (1.0f * 4 * imageHeight / 5.f);
        }

        // The slot carries the splash code id, both size pairs and download type 0 when vacation
        // is 2, otherwise 1. The 3000 passed after the listener is the load timeout in
        // milliseconds, after which onTimeout fires.
        TTAdNative adNativeLoader = AdSdkManager.getManager().createAdNative(this);
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AppConfig.getSplashCodeId())
                .setExpressViewAcceptedSize(width, expressHeight)
                .setImageAcceptedSize(imageWidth, imageHeight)
                .setDownloadType(AppConfig.vacation == 2 ? 0 : 1)
                .build();
        //请求开屏广告，对请求回调的广告作渲染处理
        adNativeLoader.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("广告TAG", String.valueOf(message));
                navigateToMain();
            }

            @Override
            public void onTimeout() {
                navigateToMain();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                Log.d("广告TAG", "开屏广告请求成功");
                if (ad == null) {
                    return;
                }
                //获取SplashView
                View view = ad.getSplashView();
                // The view is attached only while the activity is still running and the container
                // is bound; otherwise MainActivity opens at once, and the interaction listener
                // below is still set on the ad.
                if (view != null && mSplashContainer != null && !LauncherActivity.this.isFinishing()) {
                    mSplashContainer.removeAllViews();
                    //把SplashView 添加到ViewGroup中
                    mSplashContainer.addView(view);
                    mSplashContainer.setVisibility(View.VISIBLE);
                    // If closeAd is true at this point, both the container and the ad view stop
                    // taking clicks, so the ad shows without reacting to taps.
                    if(AppConfig.closeAd){
                        mSplashContainer.setClickable(false);
                        mSplashContainer.setEnabled(false);
                        view.setClickable(false);
                        view.setEnabled(false);
                    }
                } else {
                    navigateToMain();
                }
                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d("广告TAG", "onAdClicked");
                    }
                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d("广告TAG", "onAdShow");
                    }
                    // Skip and countdown end both leave for MainActivity; clicks and shows above
                    // are only logged.
                    @Override
                    public void onAdSkip() {
                        Log.d("广告TAG", "onAdSkip");
                        navigateToMain();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.d("广告TAG", "onAdTimeOver");
                        navigateToMain();
                    }
                });
                // 下载类广告
                if (ad.getInteractionType() == 4) {
                    // Only ads with interaction type 4 get this download listener; it flips
                    // hasShow on the first progress report and ignores every other event.
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        boolean hasShow = false;

                        @Override
                        public void onIdle() {

                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!hasShow) {
                                hasShow = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                        }
                    });
                }
            }
        }, 3000);
    }

    /**
     * Same request as requestAdConfig but keyed by the package name; it also stores appName and
     * the huawei, vivo, xiaomi and oppo values in AppConfig before the closeAd, interval and
     * switch handling.
     */
    private void fetchAppConfig() {
        RxHttpFormParam param = RxHttp.p("api/queryConfigByKey");
        param.s("key", "com.bridafen.prettyup.video");
        param.b(AdConfigModel.class)
                .to(RxLife.c(this))
                .subscribe(new DisposableObserver<AdConfigModel>() {
                    @Override
                    public void onNext(AdConfigModel adConfigModel) {
                        if (adConfigModel.getCode() == AdConfigModel.SUCCESSCODE) {
                            Map<String, String> obj = adConfigModel.getObj();
                            if (obj != null) {
                                AppConfig.setAppName(obj.get("appName"));
                                AppConfig.setHuawei(obj.get("huawei"));
                                AppConfig.setVivo(obj.get("vivo"));
                                AppConfig.setXiaomi(obj.get("xiaomi"));
                                AppConfig.setOppo(obj.get("oppo"));

                                // Unlike requestAdConfig there is no status "0" shortcut; the
                                // closeAd rule starts directly with the -1 check.
                                String channel = getString(R.string.channel);
                                if (adConfigModel.getCloseAd() == -1) {
                                    AppConfig.closeAd = "1.1".equalsIgnoreCase(obj.get(getString(R.string.channel)));
                                } else {
                                    if ("huawei".equals(channel) || "vivo".equals(channel)) {
                                        AppConfig.closeAd = adConfigModel.getCloseAd() == 1;
                                    } else {
                                        AppConfig.closeAd = "1.1".equalsIgnoreCase(obj.get(getString(R.string.channel)));
                                    }
                                }

                                AppConfig.vacation = adConfigModel.getVacation();
                                // Same interval table as requestAdConfig: status "0" forces 120000
                                // ms and vacation 0, otherwise vacation 0, 1 or 2 gives 120000,
                                // 60000 or 30000 ms.
                                if("0".equals( obj.get("status")) ){
                                    AdActivity.splashSleep = 120000L;
                                    AppConfig.vacation =0;
                                }else {
                                    if(AppConfig.vacation == 0){
                                        AdActivity.splashSleep = 120000L;
                                    }else if(AppConfig.vacation == 1){
                                        AdActivity.splashSleep = 60000L;
                                    }else if(AppConfig.vacation == 2){
                                        AdActivity.splashSleep = 30000L;
                                    }
                                }

                                String meizu = obj.get("meizu");
                                if (!TextUtils.isEmpty(meizu)) {
                                    try {
                                        AppConfig.meizuSwitch = Integer.parseInt(meizu);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                                String baidu = obj.get("baidu");
                                if (!TextUtils.isEmpty(baidu)) {
                                    try {
                                        AppConfig.baiduSwitch = Integer.parseInt(baidu);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                AppConfig.closeAd = adConfigModel.getCloseAd() == 1;
                            }
                        } else {
                            AppConfig.closeAd = adConfigModel.getCloseAd() == 1;
                        }
                        scheduleAdInit();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Shares retryCount with requestAdConfig; initViews starts only one of the
                        // two, so the limit of three attempts holds.
                        if (retryCount > 2) {
                            scheduleAdInit();
                        } else {
                            ++retryCount;
                            fetchAppConfig();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 延缓一秒初始化SDK
     */
    private void scheduleAdInit() {
        // An empty splash code id leaves nothing to load, so ads close whatever the server
        // answered.
        if (TextUtils.isEmpty(AppConfig.getSplashCodeId())) {
            AppConfig.closeAd = true;
        }
        // 进行广告初始化
        handler.postDelayed(this::initAdSdk, 1000L);
    }

    /**
     * 跳转首页
     */
    private void navigateToMain() {
        // Starting MainActivity and then finishing means the back key does not return to the
        // splash.
        Intent intent = new Intent(context, MainActivity.class);
        startActivity(intent);
        finish();
    }


    @Override
    public void finish() {
        // No exit animation here; MainActivity applies its own fade in initViews.
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        // Detaching the ad view drops the container's hold on it before the activity goes away.
        if (mSplashContainer != null) {
            mSplashContainer.removeAllViews();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
