// Stand-in for Banner's Indicator: a view the banner shows over its pages and tells about page changes.
package com.youth.banner.indicator;

import android.view.View;

public interface Indicator {

    View getIndicatorView();

    /** The banner has `count` pages and shows page `current`. */
    void onPageChanged(int count, int current);
}
