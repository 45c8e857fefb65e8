// Stand-in for QMUI's QMUIViewPager: the ViewPager stand-in with QMUI's swipe switch.
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class QMUIViewPager extends ViewPager {

    public QMUIViewPager(Context context) {
        super(context);
    }

    public QMUIViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The stand-in pager has no swipe gesture, so pages change only through setCurrentItem either way. */
    public void setSwipeable(boolean swipeable) {
    }
}
