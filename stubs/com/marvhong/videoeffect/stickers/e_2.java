// Stand-in for the video-effect library's text sticker: one line of text in a colour, typeface and alpha.
package com.marvhong.videoeffect.stickers;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

public class e_2 extends c {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String text;
    private int color, alpha, width, height;

    public e_2(String text, int color, Typeface typeface, int alpha, float textSize) {
        this.text = text;
        paint.setTextSize(textSize);
        paint.setTypeface(typeface);
        x(color);
        v(alpha);
        u();
    }

    // y = sets the typeface
    public void y(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    // u = resizes the sticker to its text
    public void u() {
        Paint.FontMetrics fm = paint.getFontMetrics();
        width = (int) Math.ceil(paint.measureText(text));
        height = (int) Math.ceil(fm.descent - fm.ascent);
    }

    // x = sets the colour
    public void x(int color) {
        this.color = color;
        paint.setColor(color);
        paint.setAlpha(alpha);
    }

    // t = the typeface
    public Typeface t() {
        return paint.getTypeface();
    }

    // s = the colour
    public int s() {
        return color;
    }

    // r = the alpha (0-255)
    public int r() {
        return alpha;
    }

    // v = sets the alpha (0-255)
    public void v(int alpha) {
        this.alpha = alpha;
        paint.setAlpha(alpha);
    }

    @Override
    public int getWidth() {
        return Math.max(1, width);
    }

    @Override
    public int getHeight() {
        return Math.max(1, height);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawText(text, 0, -paint.getFontMetrics().ascent, paint);
    }
}
