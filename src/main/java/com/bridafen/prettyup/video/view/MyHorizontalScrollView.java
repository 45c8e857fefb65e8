/*
 * Extends HorizontalScrollView to report the scroll phase to one listener. Touch moves report
 * TOUCH_SCROLL. After the finger lifts, a Runnable polling every 50 ms reports FLING while the
 * offset still changes and IDLE once it stays put. The touch handler and the poller share lastX as
 * the offset last seen.
 */
package com.bridafen.prettyup.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * 可监听滚动状态的横向滚动控件：拖动中 TOUCH_SCROLL，惯性滑动中 FLING，停下后 IDLE
 * 代码调用的滚动（smoothScrollTo）不回调
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

    public enum ScrollType {IDLE, TOUCH_SCROLL, FLING}

    public interface ScrollViewListener {
        void onScrollChanged(ScrollType scrollType, int x);
    }

    private ScrollViewListener scrollViewListener;
    /**
     * Scroll offset at the previous check, compared with the current one to tell a fling from
     * rest.
     */
    private int lastX;

    // 松手后每 50ms 检查一次是否停下
    private final Runnable idleCheck = new Runnable() {
        @Override
        public void run() {
            // The offset did not change during a whole 50 ms period, so IDLE is reported once and
            // polling stops.
            if (getScrollX() == lastX) {
                report(ScrollType.IDLE);
            } else {
                lastX = getScrollX();
                report(ScrollType.FLING);
                // Re-posts itself, so a fling reports FLING every 50 ms until it settles.
                postDelayed(this, 50);
            }
        }
    };

    public MyHorizontalScrollView(Context context) {
        super(context);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    private void report(ScrollType type) {
        if (scrollViewListener != null) scrollViewListener.onScrollChanged(type, getScrollX());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // super runs first, so getScrollX already includes this event when it is reported.
        boolean handled = super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch cancels a pending check, so no IDLE or FLING is reported while the
                // finger is down.
                removeCallbacks(idleCheck);
                break;
            case MotionEvent.ACTION_MOVE:
                report(ScrollType.TOUCH_SCROLL);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastX = getScrollX();
                // Polling starts even after a tap with no movement. Its first check then reports
                // IDLE.
                postDelayed(idleCheck, 50);
                break;
        }
        return handled;
    }
}
