// Stand-in for the video-effect library's filter types: the looks a FilterModel can pick.
package com.marvhong.videoeffect;

public enum FilterType {
    NONE, GRAY, SEPIA, INVERT, WARM
}
