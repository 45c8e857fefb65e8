// Stand-in for the video-effect library's composer parameters: source, filter and destination of one export.
package com.marvhong.videoeffect.m;

import com.marvhong.videoeffect.o.GlFilter;

public class ComposerParams {
    public String srcPath;
    public GlFilter filter;
    public String destPath;

    public ComposerParams(String srcPath, GlFilter filter) {
        this.srcPath = srcPath;
        this.filter = filter;
    }
}
