// Stand-in for QMUI's QMUITabBuilder: collects a tab's look; a(Context) makes the QMUITab. Short names as the app calls them.
package com.qmuiteam.qmui.widget.tab;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

public class QMUITabBuilder {
    Drawable normalIcon;
    Drawable selectedIcon;
    String text;
    int normalTextSize;
    int selectedTextSize;
    int normalColor = Color.GRAY;
    int selectedColor = Color.BLACK;
    float selectedIconScale = 1f;
    boolean tintIcon;

    // f = normal icon
    public QMUITabBuilder f(Drawable icon) {
        normalIcon = icon;
        return this;
    }

    // g = selected icon
    public QMUITabBuilder g(Drawable icon) {
        selectedIcon = icon;
        return this;
    }

    // i = text
    public QMUITabBuilder i(String text) {
        this.text = text;
        return this;
    }

    // h = scale of the selected icon (1 = same size)
    public QMUITabBuilder h(float scale) {
        selectedIconScale = scale;
        return this;
    }

    // j = text sizes in px (normal, selected)
    public QMUITabBuilder j(int normalSize, int selectedSize) {
        normalTextSize = normalSize;
        selectedTextSize = selectedSize;
        return this;
    }

    // b = text colours (normal, selected)
    public QMUITabBuilder b(int normal, int selected) {
        normalColor = normal;
        selectedColor = selected;
        return this;
    }

    // c = tint the icons with the text colours
    public QMUITabBuilder c(boolean tint) {
        tintIcon = tint;
        return this;
    }

    // k = follow the skin's tint colour; the stand-in has no skins, so nothing changes
    public QMUITabBuilder k(boolean skinTint) {
        return this;
    }

    // a = make the tab
    public QMUITab a(Context context) {
        return new QMUITab(this);
    }
}
