package com.bridafen.prettyup.video.common;

import com.bridafen.prettyup.video.App;
import com.bridafen.prettyup.video.R;

/**
 * 应用配置：远程配置的结果和广告开关
 */
public class AppConfig {

    /**
     * True turns every ad off: no splash, no bottom feed ad, no banner, no full-screen ad.
     */
    public static boolean closeAd = false;
    /**
     * 0, 1 or 2 from the remote config. LauncherActivity turns it into AdActivity.splashSleep.
     */
    public static int vacation = 0;
    public static int meizuSwitch = 0;
    public static int baiduSwitch = 0;
    /**
     * Per-launch counters, reset to 0 by LauncherActivity.
     */
    public static int sessionCount = 0;
    public static int sessionStep = 0;
    public static boolean isLogout = false;

    /**
     * Per-store values from the app-level config. A key missing from the reply is stored as null.
     */
    public static String appName;
    public static String huawei;
    public static String vivo;
    public static String xiaomi;
    public static String oppo;

    /**
     * 远程配置的key，"1"表示按包名查询
     */
    public static String getConfigKey() {
        return App.getContext().getString(R.string.config_key);
    }

    /**
     * 开屏广告位ID，为空时不加载广告
     */
    public static String getSplashCodeId() {
        return App.getContext().getString(R.string.splash_code_id);
    }

    public static void setAppName(String value) {
        appName = value;
    }

    public static void setHuawei(String value) {
        huawei = value;
    }

    public static void setVivo(String value) {
        vivo = value;
    }

    public static void setXiaomi(String value) {
        xiaomi = value;
    }

    public static void setOppo(String value) {
        oppo = value;
    }
}
