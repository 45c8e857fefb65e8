/*
 * Holds two drawable ids per item: a small icon and a big image. loadFrame returns four frames
 * whose icon and big image are different resources. loadSticker returns four stickers that use one
 * resource for both. Code that draws getIconBig therefore handles both lists in the same way.
 */
package com.bridafen.prettyup.video.entity;

import com.bridafen.prettyup.video.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 边框/贴纸：列表图标与实际使用的大图
 */
public class FrameModel {
    private final int icon;
    private final int iconBig;

    public FrameModel(int icon, int iconBig) {
        this.icon = icon;
        this.iconBig = iconBig;
    }

    public int getIcon() {
        return icon;
    }

    public int getIconBig() {
        return iconBig;
    }

    /**
     * 边框，大图中间透明
     */
    public static List<FrameModel> loadFrame() {
        // A new list is built on each call, so callers can change their copy freely.
        List<FrameModel> list = new ArrayList<>();
        // Each frame's list icon and big image are separate mipmaps. Adding a frame needs both
        // resources.
        list.add(new FrameModel(R.mipmap.ic_frame1, R.mipmap.ic_frame1_big));
        list.add(new FrameModel(R.mipmap.ic_frame2, R.mipmap.ic_frame2_big));
        list.add(new FrameModel(R.mipmap.ic_frame3, R.mipmap.ic_frame3_big));
        list.add(new FrameModel(R.mipmap.ic_frame4, R.mipmap.ic_frame4_big));
        return list;
    }

    /**
     * 贴纸，图标即贴纸本身
     */
    public static List<FrameModel> loadSticker() {
        // A new list is built on each call, the same as for loadFrame.
        List<FrameModel> list = new ArrayList<>();
        // The same resource is passed as both icon and iconBig.
        list.add(new FrameModel(R.mipmap.ic_sticker1, R.mipmap.ic_sticker1));
        list.add(new FrameModel(R.mipmap.ic_sticker2, R.mipmap.ic_sticker2));
        list.add(new FrameModel(R.mipmap.ic_sticker3, R.mipmap.ic_sticker3));
        list.add(new FrameModel(R.mipmap.ic_sticker4, R.mipmap.ic_sticker4));
        return list;
    }
}
