package com.bridafen.prettyup.video.activity;

import com.bridafen.prettyup.video.view.MyHorizontalScrollView;

// Maps each scroll type to its case index for switch statements.
public final class ScrollTypeSwitchMap {
    /**
     * Indexed by ordinal: IDLE is 1, FLING is 2, TOUCH_SCROLL is 3. A constant not listed stays 0
     * and falls to a switch's default, so a new ScrollType needs its own line here.
     */
    public static final int[] INDEX = new int[MyHorizontalScrollView.ScrollType.values().length];

    static {
        INDEX[MyHorizontalScrollView.ScrollType.IDLE.ordinal()] = 1;
        INDEX[MyHorizontalScrollView.ScrollType.FLING.ordinal()] = 2;
        INDEX[MyHorizontalScrollView.ScrollType.TOUCH_SCROLL.ordinal()] = 3;
    }
}
