// Stand-in for the video-effect library's sticker helper: adds picture and text stickers to a StickerView.
package com.marvhong.videoeffect.stickers;

import android.graphics.Color;
import android.graphics.Typeface;

public class d_2 {
    // a = adds the drawable resource as a sticker
    public static void a(StickerView view, int drawableRes) {
        view.add(new DrawableSticker(view.getContext().getDrawable(drawableRes)));
    }

    // b = adds a text sticker in the given colour (white when null), typeface and alpha
    public static void b(StickerView view, String text, Integer color, Typeface typeface, int alpha) {
        float size = 24 * view.getResources().getDisplayMetrics().scaledDensity;
        view.add(new e_2(text, color == null ? Color.WHITE : color, typeface, alpha, size));
    }
}
