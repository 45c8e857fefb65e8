// Stand-in for NiceVideoPlayer's NiceVideoPlayer: a player view that keeps the play states, reads size and duration with ffprobe and runs a clock in place of decoding.
package com.xiao.nicevideoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Map;

public class NiceVideoPlayer extends FrameLayout {
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_BUFFERING_PLAYING = 5;
    public static final int STATE_BUFFERING_PAUSED = 6;
    public static final int STATE_COMPLETED = 7;
    /** Not a state: told to the controller once the video's width and height are known. */
    public static final int VIDEO_SIZE_KNOWN = 8;
    private static final int MAX_VOLUME = 15;

    protected String mUrl;
    protected Map<String, String> mHeaders;
    protected int mCurrentState = STATE_IDLE;
    protected NiceVideoPlayerController mController;
    private final FrameLayout mContainer;
    private boolean mFullScreen;
    private int mVolume = MAX_VOLUME;
    private int mVideoWidth;
    private int mVideoHeight;
    private long mDuration;
    // The position is mPosition plus the time since mStartedAt while playing.
    private long mPosition;
    private long mStartedAt;
    private Runnable mPrepared;
    private final Runnable mCompletion = new Runnable() {
        @Override
        public void run() {
            mPosition = mDuration;
            setState(STATE_COMPLETED);
        }
    };

    public NiceVideoPlayer(Context context) {
        this(context, null);
    }

    public NiceVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContainer = new FrameLayout(context);
        mContainer.setBackgroundColor(Color.BLACK);
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** M: sets up the source; playback begins with start(). */
    public void M(String url, Map<String, String> headers) {
        mUrl = url;
        mHeaders = headers;
    }

    /** Releases any current source, sets up the given one and starts it. */
    public void setUpStart(String path) {
        L();
        M(path, null);
        start();
    }

    public void setController(NiceVideoPlayerController controller) {
        if (mController != null) {
            mController.a();
            mContainer.removeView(mController);
        }
        mController = controller;
        controller.mNiceVideoPlayer = this;
        mContainer.addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Prepares and plays from idle or error, or plays on from where it stopped (as i()). */
    public void start() {
        i();
    }

    /** i: plays again after a pause, from the start after completion, or prepares from idle or after an error. */
    public void i() {
        if (mCurrentState == STATE_IDLE || mCurrentState == STATE_ERROR) {
            prepare();
        } else if (mCurrentState == STATE_PAUSED || mCurrentState == STATE_BUFFERING_PAUSED
                || mCurrentState == STATE_PREPARED || mCurrentState == STATE_COMPLETED) {
            if (mPosition >= mDuration) {
                mPosition = 0;
            }
            // A replay passes PREPARED, as a fresh start does, so the controller starts its timer again.
            if (mCurrentState == STATE_COMPLETED) {
                setState(STATE_PREPARED);
            }
            play();
        }
    }

    public void pause() {
        if (mCurrentState == STATE_PLAYING || mCurrentState == STATE_BUFFERING_PLAYING) {
            mPosition = getCurrentPosition();
            removeCallbacks(mCompletion);
            setState(mCurrentState == STATE_PLAYING ? STATE_PAUSED : STATE_BUFFERING_PAUSED);
        }
    }

    public boolean isPlaying() {
        return mCurrentState == STATE_PLAYING;
    }

    /** o: is buffering while playing. */
    public boolean o() {
        return mCurrentState == STATE_BUFFERING_PLAYING;
    }

    /** a: is buffering while playing (the check the progress tick makes, same as o()). */
    public boolean a() {
        return mCurrentState == STATE_BUFFERING_PLAYING;
    }

    public void seekTo(long pos) {
        if (mDuration <= 0) {
            return;
        }
        mPosition = Math.max(0, Math.min(pos, mDuration));
        if (mCurrentState == STATE_PLAYING) {
            play();
        }
    }

    public long getDuration() {
        return mDuration;
    }

    public long getCurrentPosition() {
        if (mCurrentState == STATE_PLAYING) {
            return Math.min(mDuration, mPosition + SystemClock.uptimeMillis() - mStartedAt);
        }
        return mPosition;
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    public int getVolume() {
        return mVolume;
    }

    public void setVolume(int volume) {
        mVolume = Math.max(0, Math.min(volume, MAX_VOLUME));
    }

    public int getMaxVolume() {
        return MAX_VOLUME;
    }

    /** Moves the picture and controller over the whole activity content. */
    public void enterFullScreen() {
        ViewGroup content = contentView();
        if (mFullScreen || content == null) {
            return;
        }
        removeView(mContainer);
        content.addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mFullScreen = true;
    }

    /** b: is full screen. */
    public boolean b() {
        return mFullScreen;
    }

    /** c: leaves full screen; true if it was full screen. */
    public boolean c() {
        if (!mFullScreen) {
            return false;
        }
        ((ViewGroup) mContainer.getParent()).removeView(mContainer);
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mFullScreen = false;
        return true;
    }

    /** L: releases the player; the source stays set up and start() prepares it again. */
    public void L() {
        removeCallbacks(mCompletion);
        if (mPrepared != null) {
            removeCallbacks(mPrepared);
            mPrepared = null;
        }
        mPosition = 0;
        if (mCurrentState != STATE_IDLE) {
            setState(STATE_IDLE);
        }
    }

    /** K: releases everything: leaves full screen, stops the controller's timer and the player. */
    public void K() {
        c();
        if (mController != null) {
            mController.a();
        }
        L();
    }

    /** N: releases everything, as K(). */
    public void N() {
        K();
    }

    /** O: leaving the screen: leaves full screen and pauses. */
    public void O() {
        c();
        pause();
    }

    private void prepare() {
        setState(STATE_PREPARING);
        final long[] info = probe(mUrl);
        // Delivered from the view's queue, so a player set up before its first layout reports after it.
        mPrepared = new Runnable() {
            @Override
            public void run() {
                mPrepared = null;
                if (info == null) {
                    setState(STATE_ERROR);
                    return;
                }
                mVideoWidth = (int) info[0];
                mVideoHeight = (int) info[1];
                mDuration = info[2];
                mPosition = 0;
                if (mController != null) {
                    mController.f(VIDEO_SIZE_KNOWN);
                }
                setState(STATE_PREPARED);
                play();
            }
        };
        post(mPrepared);
    }

    private void play() {
        mStartedAt = SystemClock.uptimeMillis();
        removeCallbacks(mCompletion);
        postDelayed(mCompletion, mDuration - mPosition);
        if (mCurrentState != STATE_PLAYING) {
            setState(STATE_PLAYING);
        }
    }

    private void setState(int state) {
        mCurrentState = state;
        if (mController != null) {
            mController.f(state);
        }
    }

    private ViewGroup contentView() {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (ViewGroup) ((Activity) context).findViewById(android.R.id.content) : null;
    }

    /** Width, height and duration (ms) of the video's first stream from ffprobe, or null if it can't be read. */
    private static long[] probe(String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        long[] info = new long[3];
        try {
            Process process = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                    "stream=width,height:format=duration", "-of", "default=noprint_wrappers=1", url)
                    .redirectErrorStream(true).start();
            process.getOutputStream().close();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            for (String line; (line = reader.readLine()) != null; ) {
                try {
                    if (line.startsWith("width=")) {
                        info[0] = Long.parseLong(line.substring(6).trim());
                    } else if (line.startsWith("height=")) {
                        info[1] = Long.parseLong(line.substring(7).trim());
                    } else if (line.startsWith("duration=")) {
                        info[2] = (long) (Double.parseDouble(line.substring(9).trim()) * 1000);
                    }
                } catch (NumberFormatException ignored) {
                    // "N/A" leaves the value at 0.
                }
            }
            if (process.waitFor() != 0) {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
        return info[0] > 0 && info[1] > 0 && info[2] > 0 ? info : null;
    }
}
