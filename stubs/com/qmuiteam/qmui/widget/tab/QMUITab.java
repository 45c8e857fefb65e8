// Stand-in for QMUI's QMUITab: the look of one tab (icons, text, sizes, colours) as QMUITabBuilder made it.
package com.qmuiteam.qmui.widget.tab;

import android.graphics.drawable.Drawable;

public class QMUITab {
    final Drawable normalIcon;
    final Drawable selectedIcon;
    final String text;
    final int normalTextSize;
    final int selectedTextSize;
    final int normalColor;
    final int selectedColor;
    final float selectedIconScale;
    final boolean tintIcon;

    QMUITab(QMUITabBuilder builder) {
        normalIcon = builder.normalIcon;
        selectedIcon = builder.selectedIcon;
        text = builder.text;
        normalTextSize = builder.normalTextSize;
        selectedTextSize = builder.selectedTextSize;
        normalColor = builder.normalColor;
        selectedColor = builder.selectedColor;
        selectedIconScale = builder.selectedIconScale;
        tintIcon = builder.tintIcon;
    }
}
