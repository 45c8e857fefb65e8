/*
 * A view with two handles that pick a range [leftMs, rightMs] inside a video's duration.
 * setVideoUri reads the duration and resets the range. Touch events choose a handle and pass
 * finger positions to moveHandle, which turns pixels into milliseconds. onDraw maps the times back
 * to pixels through toX. onSeekChange fires after each reset and after each change of a handle's
 * time.
 */
package com.bridafen.prettyup.video.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaMetadataRetriever;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bridafen.prettyup.video.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * 视频裁剪进度条：两个滑块在视频时长上选出一段（毫秒）
 */
public class VideoCropSeekBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Width of each handle: 12 dp, e.g. 24 px at density 2.
     */
    private final float handleWidth;
    private long duration;
    private long leftMs;
    /**
     * moveHandle keeps leftMs no greater than rightMs, both within 0..duration.
     */
    private long rightMs;
    // The handle under the finger: true for the left one. Null while nothing is dragged.
    private Boolean draggingLeft;
    private Function0<Unit> onSeekChange;

    public VideoCropSeekBar(Context context) {
        this(context, null);
    }

    public VideoCropSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        handleWidth = 12 * getResources().getDisplayMetrics().density;
    }

    /**
     * 读取视频时长，左滑块回到 0，右滑块到时长，并回调；读不到时长时为 0
     *
     * @param path 视频路径
     */
    public void setVideoUri(String path) {
        // Reset first, so a failed read leaves 0 rather than the previous video's duration.
        duration = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A null value, a bad path and a non-numeric string all end with duration 0. The read
            // runs on the calling thread.
            duration = value == null ? 0 : Long.parseLong(value);
        } catch (RuntimeException e) {
            duration = 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        leftMs = 0;
        rightMs = duration;
        invalidate();
        if (onSeekChange != null) {
            // Fires even when the new range equals the old one.
            onSeekChange.invoke();
        }
    }

    /**
     * 滑块被拖动或视频换了后回调
     */
    public void setOnSeekChange(Function0<Unit> onSeekChange) {
        this.onSeekChange = onSeekChange;
    }

    public long getLeftSlideMillis() {
        return leftMs;
    }

    public long getRightSlideMillis() {
        return rightMs;
    }

    // The track runs between the two handles' outer lanes.
    private float trackStart() {
        return getPaddingLeft() + handleWidth;
    }

    private float trackWidth() {
        // Width between the two handle lanes. It is never below 1, so moveHandle never divides by
        // zero before layout, when getWidth is 0.
        return Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight() - 2 * handleWidth);
    }

    private float toX(long ms) {
        // Linear mapping: with trackStart 24, trackWidth 1000 and duration 60000, 30000 ms sits at
        // x 524. With no duration, every time maps to trackStart.
        return trackStart() + (duration <= 0 ? 0 : ms * trackWidth() / duration);
    }

    /**
     * Moves one handle to the time under x (view pixels); the left handle never passes the right
     * one. Calls the listener when the time changed.
     */
    public void moveHandle(boolean left, float x) {
        // Clamped to the track. With the numbers above, x 524 gives fraction 0.5 and 30000 ms.
        // Anything left of the track gives 0, and anything right of it gives duration.
        float fraction = Math.max(0, Math.min(1, (x - trackStart()) / trackWidth()));
        long ms = Math.round(fraction * duration);
        long old = left ? leftMs : rightMs;
        if (left) {
            // Each handle stops at the other's time, so the range can shrink to zero but never
            // invert.
            leftMs = Math.min(ms, rightMs);
        } else {
            rightMs = Math.max(ms, leftMs);
        }
        // Only a real change of the moved handle redraws and notifies. Small moves that round to
        // the same millisecond stay silent.
        if ((left ? leftMs : rightMs) != old) {
            invalidate();
            if (onSeekChange != null) {
                onSeekChange.invoke();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer handle is taken; on a tie, the one on the side the finger is.
                float leftX = toX(leftMs) - handleWidth / 2;
                // leftX and rightX are the handle centres. Handles sit outside the selection: the
                // left one just left of toX(leftMs), the right one just right of toX(rightMs).
                float rightX = toX(rightMs) + handleWidth / 2;
                float toLeft = Math.abs(x - leftX);
                float toRight = Math.abs(x - rightX);
                // On a tie, a finger left of the left handle's centre takes the left handle. Every
                // other tie takes the right one.
                draggingLeft = toLeft < toRight || (toLeft == toRight && x < leftX);
                // Keeps a scrolling parent from stealing the gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (draggingLeft != null) {
                    // Shifts the finger from the handle's centre to its inner edge, the point toX
                    // maps, so a grabbed handle does not jump.
                    moveHandle(draggingLeft, draggingLeft ? x + handleWidth / 2 : x - handleWidth / 2);
                }
                return true;
            default:
                // Up, cancel and every other action end the drag, and later moves are ignored
                // until the next down.
                draggingLeft = null;
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        float left = toX(leftMs);
        float right = toX(rightMs);
        paint.setColor(Color.DKGRAY);
        // Dark gray full track, then the selected span in the primary colour, then the white
        // handles just outside it.
        canvas.drawRect(trackStart(), top, trackStart() + trackWidth(), bottom, paint);
        paint.setColor(getContext().getColor(R.color.colorPrimary));
        canvas.drawRect(left, top, right, bottom, paint);
        paint.setColor(Color.WHITE);
        canvas.drawRect(left - handleWidth, top, left, bottom, paint);
        canvas.drawRect(right, top, right + handleWidth, bottom, paint);
    }
}
