// Stand-in for QMUI's QMUIBasicTabSegment: a row of tabs, each an icon over its text; tapping one selects it.
package com.qmuiteam.qmui.widget.tab;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class QMUIBasicTabSegment extends LinearLayout {
    final List<QMUITab> tabs = new ArrayList<>();
    private int selectedIndex;

    public QMUIBasicTabSegment(Context context) {
        this(context, null);
    }

    public QMUIBasicTabSegment(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    // H() = a new tab builder
    public QMUITabBuilder H() {
        return new QMUITabBuilder();
    }

    // q(tab) = add a tab; it shows after B()
    public QMUIBasicTabSegment q(QMUITab tab) {
        tabs.add(tab);
        return this;
    }

    // B() = rebuild the tab views from the tabs (notify data changed)
    public void B() {
        removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            final int index = i;
            LinearLayout item = new LinearLayout(getContext());
            item.setOrientation(VERTICAL);
            item.setGravity(Gravity.CENTER);
            item.addView(new ImageView(getContext()));
            TextView text = new TextView(getContext());
            text.setText(tabs.get(i).text);
            text.setGravity(Gravity.CENTER);
            item.addView(text);
            item.setOnClickListener(v -> onTabClick(index));
            addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        select(Math.max(0, Math.min(selectedIndex, tabs.size() - 1)));
    }

    /**
     * Tapping a tab only reselects it here; this stub notifies no tab-selected listeners, which
     * QMUI's tab segment calls on a tap.
     */
    void onTabClick(int index) {
        select(index);
    }

    /** Shows the tab at index selected (selected icon and colour, isSelected()) and the others normal. */
    void select(int index) {
        selectedIndex = index;
        for (int i = 0; i < getChildCount() && i < tabs.size(); i++) {
            QMUITab tab = tabs.get(i);
            boolean on = i == index;
            ViewGroup item = (ViewGroup) getChildAt(i);
            ImageView icon = (ImageView) item.getChildAt(0);
            TextView text = (TextView) item.getChildAt(1);
            Drawable drawable = on && tab.selectedIcon != null ? tab.selectedIcon : tab.normalIcon;
            int color = on ? tab.selectedColor : tab.normalColor;
            icon.setImageDrawable(drawable);
            if (tab.tintIcon) {
                icon.setColorFilter(color);
            } else {
                icon.clearColorFilter();
            }
            icon.setScaleX(on ? tab.selectedIconScale : 1f);
            icon.setScaleY(on ? tab.selectedIconScale : 1f);
            text.setTextColor(color);
            int size = on ? tab.selectedTextSize : tab.normalTextSize;
            if (size > 0) {
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
            item.setSelected(on);
        }
    }
}
