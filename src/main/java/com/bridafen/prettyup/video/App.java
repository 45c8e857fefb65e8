package com.bridafen.prettyup.video;

import android.app.Application;
import android.os.Environment;

import com.bridafen.prettyup.video.util.AppConstants;

import java.io.File;

/**
 * 应用：保存实例，并提供应用使用的各个文件夹
 */
public class App extends Application {

    private static App instance;

    /**
     * Set in onCreate, so it is null before the application starts.
     */
    public static App getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The consent dialog's privacy pages show the QQ before the launcher runs.
        AppConstants.init();
    }

    /**
     * 应用在共享存储中的文件夹
     */
    public String getRootDir() {
        return folder(new File(Environment.getExternalStorageDirectory(), "PrettyUpVideo"));
    }

    /**
     * 导出视频的文件夹
     */
    public String getVideoPath() {
        return folder(new File(getRootDir(), "video"));
    }

    /**
     * 图片的文件夹
     */
    public String getImagePath() {
        return folder(new File(getRootDir(), "image"));
    }

    /**
     * 临时文件（贴纸涂鸦合成的PNG）的文件夹，在应用缓存中
     */
    public String getTempDir() {
        return folder(new File(getCacheDir(), "temp"));
    }

    /**
     * Creates the folder when it is missing and returns its absolute path.
     */
    private static String folder(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
