/*
 * A Banner subclass that only adds the constructors needed to create it in code or inflate it from
 * a layout.
 */
package com.bridafen.prettyup.video.view;

import android.content.Context;
import android.util.AttributeSet;

import com.youth.banner.Banner;

/**
 * 首页轮播图，可在布局中使用
 */
public class MyBanner extends Banner {

    public MyBanner(Context context) {
        this(context, null);
    }

    public MyBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
