// Stand-in for the video-effect library's filter player: a NiceVideoPlayer that keeps the chosen filter and hands out composer params.
package com.marvhong.videoeffect;

import android.content.Context;
import android.util.AttributeSet;

import com.marvhong.videoeffect.m.ComposerParams;
import com.marvhong.videoeffect.o.GlFilter;
import com.xiao.nicevideoplayer.NiceVideoPlayer;

import java.util.Map;

public class FilterVideoPlayer extends NiceVideoPlayer {
    private String path;
    private GlFilter filter;

    public FilterVideoPlayer(Context context) {
        super(context);
    }

    public FilterVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void M(String url, Map<String, String> headers) {
        path = url;
        super.M(url, headers);
    }

    @Override
    public void setUpStart(String path) {
        this.path = path;
        super.setUpStart(path);
    }

    /** The look is applied when composing; live frames are not rendered here. */
    public void setFilter(GlFilter filter) {
        this.filter = filter;
    }

    /** Parameters for composing the current source with the current filter; the caller sets destPath. */
    public ComposerParams getComproserParams() {
        return new ComposerParams(path, filter);
    }
}
