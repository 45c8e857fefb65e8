// Stand-in for the video-effect library's filter factory: maps a filter type to its filter.
package com.marvhong.videoeffect.o;

import com.marvhong.videoeffect.FilterType;

public class a {
    // c = the filter object for a filter type
    public static GlFilter c(FilterType type) {
        switch (type) {
            case GRAY:
                return new GlFilter(type, "hue=s=0");
            case SEPIA:
                return new GlFilter(type, "colorchannelmixer=.393:.769:.189:0:.349:.686:.168:0:.272:.534:.131");
            case INVERT:
                return new GlFilter(type, "negate");
            case WARM:
                return new GlFilter(type, "colorbalance=rs=.2:bs=-.2");
            default:
                return new GlFilter(FilterType.NONE, null);
        }
    }
}
