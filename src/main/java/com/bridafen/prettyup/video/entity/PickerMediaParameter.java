/*
 * Holds the settings for a picker request. Each setter returns this so calls chain, e.g. new
 * PickerMediaParameter().video().max(9).requestCode(2). It is Serializable so it can travel as an
 * Intent extra.
 */
package com.bridafen.prettyup.video.entity;

import java.io.Serializable;

/**
 * 媒体选择参数：图片或视频、最少和最多选择数量、请求码。默认选择 1 张图片，请求码 0
 */
public class PickerMediaParameter implements Serializable {
    /**
     * Starts false. No setter turns it back to false.
     */
    private boolean video;
    /**
     * min and max are not checked against each other, so min above max is stored as given.
     */
    private int min = 1;
    private int max = 1;
    /**
     * Defaults to 0 when requestCode is never called.
     */
    private int requestCode;

    /**
     * 选择视频而不是图片
     */
    public PickerMediaParameter video() {
        video = true;
        return this;
    }

    public PickerMediaParameter min(int min) {
        this.min = min;
        return this;
    }

    public PickerMediaParameter max(int max) {
        this.max = max;
        return this;
    }

    public PickerMediaParameter requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public boolean isVideo() {
        return video;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    public int getRequestCode() {
        return requestCode;
    }
}
