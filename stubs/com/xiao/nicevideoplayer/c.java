// Stand-in for NiceVideoPlayer's NiceUtil time formatting.
package com.xiao.nicevideoplayer;

import java.util.Locale;

public class c {
    /** a: formats milliseconds as "mm:ss", or "hh:mm:ss" from one hour on. */
    public static String a(long ms) {
        long seconds = Math.max(0, ms) / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
