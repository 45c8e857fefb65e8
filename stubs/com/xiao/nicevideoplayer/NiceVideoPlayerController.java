// Stand-in for NiceVideoPlayer's NiceVideoPlayerController: the base of the views laid over the player that follow its state and progress.
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public abstract class NiceVideoPlayerController extends FrameLayout {
    private static final long PROGRESS_INTERVAL = 1000;
    protected NiceVideoPlayer mNiceVideoPlayer;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            l();
            mHandler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    public NiceVideoPlayerController(Context context) {
        super(context);
    }

    /** f: the player's state changed (see NiceVideoPlayer's STATE_ constants, and 8 when the video size is known). */
    protected abstract void f(int state);

    /** l: updates the shown progress. */
    protected abstract void l();

    /** k: starts the progress timer, which calls l() now and then every second. */
    protected void k() {
        a();
        mHandler.post(mTick);
    }

    /** a: stops the progress timer. */
    protected void a() {
        mHandler.removeCallbacks(mTick);
    }
}
