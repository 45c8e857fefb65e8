// Stand-in for the video-effect library's GL filter: a plain holder of the filter type and the ffmpeg video filter giving the same look.
package com.marvhong.videoeffect.o;

import com.marvhong.videoeffect.FilterType;

public class GlFilter {
    public final FilterType type;
    /** ffmpeg -vf expression, null for no filter. */
    public final String ffmpegFilter;

    public GlFilter(FilterType type, String ffmpegFilter) {
        this.type = type;
        this.ffmpegFilter = ffmpegFilter;
    }
}
