/*
 * A WebView that carries its own thin horizontal ProgressBar as a child at the top. The chrome
 * client moves the bar with load progress and hides it at 100. The view client hides it again when
 * the page finishes, then calls the optional listener. JavaScript is switched on in the
 * constructor.
 */
package com.bridafen.prettyup.video.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * 带进度条的WebView：顶部一条细进度条随加载前进，加载完成后隐藏并通知监听者
 */
public class ProgressWebView extends WebView {

    private final ProgressBar progressBar;
    private OnPageFinishedListener onPageFinishedListener;

    @SuppressLint("SetJavaScriptEnabled")
    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Three density-independent pixels rounded to whole pixels: at density 2.75 that is 8.25,
        // which rounds to 8.
        int height = Math.round(3 * getResources().getDisplayMetrics().density);
        // WebView extends AbsoluteLayout, so these params place the bar at x 0, y 0 across the
        // full width.
        addView(progressBar, new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, height, 0, 0));
        // The pages call back into JavaScript functions once loaded, so scripts must run.
        getSettings().setJavaScriptEnabled(true);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // Any progress below 100 shows the bar again, so it reappears when a new load
                // starts.
                progressBar.setVisibility(newProgress >= 100 ? GONE : VISIBLE);
            }
        });
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Hidden here too in case the last progress report stayed below 100.
                progressBar.setVisibility(GONE);
                if (onPageFinishedListener != null) {
                    onPageFinishedListener.onPageFinished();
                }
            }
        });
    }

    /**
     * Called after every page load, so the listener runs again when another page loads.
     */
    public void setOnPageFinishedListener(OnPageFinishedListener listener) {
        onPageFinishedListener = listener;
    }

    public interface OnPageFinishedListener {
        void onPageFinished();
    }
}
