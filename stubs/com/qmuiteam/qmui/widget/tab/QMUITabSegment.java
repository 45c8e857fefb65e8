// Stand-in for QMUI's QMUITabSegment: a tab row that works with a ViewPager (a tapped tab picks the page, a new page picks the tab).
package com.qmuiteam.qmui.widget.tab;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class QMUITabSegment extends QMUIBasicTabSegment {
    private ViewPager viewPager;

    public QMUITabSegment(Context context) {
        super(context);
    }

    public QMUITabSegment(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // N(pager, useAdapterTitle) = set up with the pager; with true the tabs are remade from the adapter's page titles
    public void N(ViewPager pager, boolean useAdapterTitle) {
        viewPager = pager;
        PagerAdapter adapter = pager.getAdapter();
        if (useAdapterTitle && adapter != null) {
            tabs.clear();
            for (int i = 0; i < adapter.getCount(); i++) {
                tabs.add(H().i(String.valueOf(adapter.getPageTitle(i))).a(getContext()));
            }
            B();
        }
        pager.addOnPageChangeListener(this::select);
        select(pager.getCurrentItem());
    }

    @Override
    void onTabClick(int index) {
        super.onTabClick(index);
        if (viewPager != null) {
            viewPager.setCurrentItem(index);
        }
    }
}
