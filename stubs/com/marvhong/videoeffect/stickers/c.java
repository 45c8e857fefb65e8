// Stand-in for the video-effect library's sticker: something drawn at a position on a StickerView.
package com.marvhong.videoeffect.stickers;

import android.graphics.Canvas;

public abstract class c {
    /** Top-left corner in the view's pixels. */
    float x, y;

    public abstract int getWidth();

    public abstract int getHeight();

    /** Draws the sticker with its top-left corner at 0,0. */
    public abstract void draw(Canvas canvas);

    boolean contains(float px, float py) {
        return px >= x && py >= y && px <= x + getWidth() && py <= y + getHeight();
    }
}
