// Stand-in for the video-effect library's sticker view: draws its stickers on a Canvas; a finger picks the top one and drags it.
package com.marvhong.videoeffect.stickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class StickerView extends View {

    public interface d_2 {
        // a = the given sticker became the current one
        void a(c sticker);
    }

    private final List<c> stickers = new ArrayList<>();
    private final Paint border = new Paint();
    private c current;
    private boolean locked;
    private d_2 listener;
    private float lastX, lastY;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        border.setColor(Color.WHITE);
    }

    /** A locked view ignores touches and draws no selection border. */
    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public void setOnCheckStickerListener(d_2 listener) {
        this.listener = listener;
    }

    public c getCurrentSticker() {
        return current;
    }

    /** Adds the sticker in the middle of the view and makes it current. */
    void add(c sticker) {
        sticker.x = (getWidth() - sticker.getWidth()) / 2f;
        sticker.y = (getHeight() - sticker.getHeight()) / 2f;
        stickers.add(sticker);
        select(sticker);
    }

    // s = true when the view has no sticker
    public boolean s() {
        return stickers.isEmpty();
    }

    // u = removes all stickers
    public void u() {
        stickers.clear();
        current = null;
        invalidate();
    }

    /** The stickers drawn on a transparent bitmap of the view's size. */
    public Bitmap createBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        drawStickers(new Canvas(bitmap));
        return bitmap;
    }

    private void select(c sticker) {
        current = sticker;
        invalidate();
        if (listener != null) listener.a(sticker);
    }

    private void drawStickers(Canvas canvas) {
        for (c sticker : stickers) {
            int save = canvas.save();
            canvas.translate(sticker.x, sticker.y);
            sticker.draw(canvas);
            canvas.restoreToCount(save);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawStickers(canvas);
        if (!locked && current != null) {
            canvas.drawRect(current.x, current.y, current.x + current.getWidth(), current.y + current.getHeight(), border);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) return false;
        float x = event.getX(), y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            c hit = null;
            for (int i = stickers.size() - 1; i >= 0 && hit == null; i--) {
                if (stickers.get(i).contains(x, y)) hit = stickers.get(i);
            }
            if (hit == null) return false;
            select(hit);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && current != null) {
            current.x += x - lastX;
            current.y += y - lastY;
            invalidate();
        }
        lastX = x;
        lastY = y;
        return true;
    }
}
