// Stand-in for PhotoMovie's PhotoMoviePlayer: plays a photo movie on a main-thread clock, drawing each frame with its renderer.
package com.hw.photomovie;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.hw.photomovie.render.GLSurfaceMovieRenderer;
import com.hw.photomovie.timer.IMovieTimer;

public class PhotoMoviePlayer {
    /**
     * This stub draws frames on the main thread, about every 100 ms (ten a second). A
     * GLSurfaceView renderer in the PhotoMovie library draws on the view's own GL thread.
     */
    private static final long FRAME_INTERVAL = 100;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private GLSurfaceMovieRenderer mRenderer;
    private IMovieTimer.MovieListener mListener;
    private OnPreparedListener mPreparedListener;
    private PhotoMovie<?> mMovie;
    private boolean mLoop;
    private boolean mPrepared;
    private boolean mPlaying;
    private boolean mPaused;
    // The movie time is mElapsed plus the time since mStartedAt while playing.
    private int mElapsed;
    private long mStartedAt;
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            tick();
        }
    };

    public interface OnPreparedListener {
        void onPreparing(PhotoMoviePlayer player, float progress);

        void onPrepared(PhotoMoviePlayer player, int progress, int duration);

        void onError(PhotoMoviePlayer player);
    }

    public PhotoMoviePlayer(Context context) {
    }

    public void setMovieRenderer(GLSurfaceMovieRenderer renderer) {
        mRenderer = renderer;
        if (mMovie != null) {
            renderer.setPhotoMovie(mMovie);
        }
    }

    public void setMovieListener(IMovieTimer.MovieListener listener) {
        mListener = listener;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mPreparedListener = listener;
    }

    public void setLoop(boolean loop) {
        mLoop = loop;
    }

    /** Sets the movie to play; it needs prepare() before start(). */
    public void setDataSource(PhotoMovie<?> movie) {
        stop();
        mMovie = movie;
        if (mRenderer != null) {
            mRenderer.setPhotoMovie(movie);
        }
    }

    /** Gets the movie ready from its beginning: onPreparing, then onPrepared (or onError without pictures). */
    public void prepare() {
        stop();
        if (mPreparedListener != null) {
            mPreparedListener.onPreparing(this, 0f);
        }
        // Here preparing ends at once: no progress comes between onPreparing at 0 and onPrepared.
        // The PhotoMovie library reports progress while it loads the pictures.
        if (mMovie == null || mMovie.getDuration() <= 0) {
            if (mPreparedListener != null) {
                mPreparedListener.onError(this);
            }
            return;
        }
        mPrepared = true;
        if (mPreparedListener != null) {
            mPreparedListener.onPrepared(this, 0, mMovie.getDuration());
        }
    }

    /** Plays from the beginning, or on from where it was paused. */
    public void start() {
        if (mPaused) {
            resume();
        } else if (mPrepared && !mPlaying) {
            mElapsed = 0;
            run();
            if (mListener != null) {
                mListener.onMovieStarted();
            }
        }
    }

    public void pause() {
        if (mPlaying) {
            mElapsed = elapsed();
            mHandler.removeCallbacks(mTick);
            mPlaying = false;
            mPaused = true;
            if (mListener != null) {
                mListener.onMoviedPaused();
            }
        }
    }

    public void resume() {
        if (mPaused) {
            run();
            if (mListener != null) {
                mListener.onMovieResumed();
            }
        }
    }

    /** Stops playing; prepare() is needed before playing again. */
    public void stop() {
        mHandler.removeCallbacks(mTick);
        mPlaying = false;
        mPaused = false;
        mPrepared = false;
        mElapsed = 0;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    private void run() {
        mPlaying = true;
        mPaused = false;
        mStartedAt = SystemClock.uptimeMillis();
        mHandler.removeCallbacks(mTick);
        mHandler.post(mTick);
    }

    private int elapsed() {
        return (int) (mElapsed + SystemClock.uptimeMillis() - mStartedAt);
    }

    private void tick() {
        int duration = mMovie.getDuration();
        int time = elapsed();
        if (time >= duration && mLoop) {
            mElapsed = time % duration;
            mStartedAt = SystemClock.uptimeMillis();
            time = mElapsed;
        } else if (time >= duration) {
            time = duration;
            mPlaying = false;
        }
        if (mRenderer != null) {
            mRenderer.drawFrame(time);
        }
        if (mListener != null) {
            mListener.onMovieUpdate(time);
        }
        if (mPlaying) {
            mHandler.postDelayed(mTick, FRAME_INTERVAL);
        } else if (mListener != null) {
            mListener.onMovieEnd();
        }
    }
}
