// Stand-in for NiceVideoPlayer's TxVideoPlayerController: a plain controller with a title, a play/pause button, the time and a full-screen button.
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Both bars stay on screen the whole time here, whereas the real TxVideoPlayerController hides its
 * top and bottom bars a few seconds into playback and shows them again when the player is tapped.
 */
public class TxVideoPlayerController extends NiceVideoPlayerController {
    private final TextView mTitle;
    private final TextView mPlay;
    private final TextView mTime;
    private final TextView mFullScreen;

    public TxVideoPlayerController(Context context) {
        super(context);
        mTitle = text(context, "");
        addView(mTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(0x80000000);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        mPlay = text(context, "播放");
        mTime = text(context, "00:00/00:00");
        mFullScreen = text(context, "全屏");
        bar.addView(mPlay);
        bar.addView(mTime, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(mFullScreen);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        mPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNiceVideoPlayer.isPlaying() || mNiceVideoPlayer.o()) {
                    mNiceVideoPlayer.pause();
                } else {
                    mNiceVideoPlayer.i();
                }
            }
        });
        mFullScreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNiceVideoPlayer.b()) {
                    mNiceVideoPlayer.c();
                } else {
                    mNiceVideoPlayer.enterFullScreen();
                }
                mFullScreen.setText(mNiceVideoPlayer.b() ? "退出全屏" : "全屏");
            }
        });
    }

    private static TextView text(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setPadding(16, 12, 16, 12);
        return view;
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    @Override
    protected void f(int state) {
        switch (state) {
            case NiceVideoPlayer.STATE_PREPARED:
                k();
                break;
            case NiceVideoPlayer.STATE_PLAYING:
            case NiceVideoPlayer.STATE_BUFFERING_PLAYING:
                mPlay.setText("暂停");
                break;
            case NiceVideoPlayer.STATE_ERROR:
                a();
                mPlay.setText("播放");
                mTime.setText("播放出错");
                break;
            case NiceVideoPlayer.STATE_COMPLETED:
            case NiceVideoPlayer.STATE_IDLE:
                a();
                l();
                mPlay.setText("播放");
                break;
            case NiceVideoPlayer.STATE_PAUSED:
            case NiceVideoPlayer.STATE_BUFFERING_PAUSED:
                mPlay.setText("播放");
                break;
            default:
                break;
        }
    }

    @Override
    protected void l() {
        mTime.setText(c.a(mNiceVideoPlayer.getCurrentPosition()) + "/" + c.a(mNiceVideoPlayer.getDuration()));
    }
}
