package com.bridafen.prettyup.video.util;

import com.bridafen.prettyup.video.App;
import com.bridafen.prettyup.video.R;

/**
 * 应用常量：客服QQ等，由 init() 从设置中读取
 */
public final class AppConstants {

    /**
     * 客服QQ，协议页面中显示。Set by init() when the application is created and at each launch.
     */
    public static String qq;

    private AppConstants() {
    }

    public static void init() {
        qq = App.getContext().getString(R.string.service_qq);
    }
}
