/*
 * Shows one of three bundled HTML documents in a web view, chosen by an int "type" extra: 0 the
 * privacy policy, 2 the VIP purchase notes, any other value the user agreement. start and
 * Companion.launch open the activity with that extra. After each page finishes loading, the
 * activity calls JavaScript functions in the page to insert the company name, the app name and a
 * QQ value. For type 2 it also inserts VIP text and a second QQ value. Each script result goes to
 * a no-op callback singleton.
 */
package com.bridafen.prettyup.video.activity;

import android.content.Context;
import android.view.View;

import com.bridafen.prettyup.video.R;
import com.bridafen.prettyup.video.ViewIds;
import com.bridafen.prettyup.video.base.BaseActivity;
import com.bridafen.prettyup.video.util.AppConstants;
import com.bridafen.prettyup.video.view.ProgressWebView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import kotlin.Pair;
import kotlin.TuplesKt;

import java.util.HashMap;

import org.jetbrains.anko.internals.AnkoInternals;

/**
 * 隐私政策/用户协议/VIP开通协议
 */
public final class PrivacyActivity extends BaseActivity {

    public static final Companion companion = new Companion();
    /**
     * Id-to-view cache used by findCachedView, created on first use.
     */
    private HashMap viewCache;

    /**
     * 0:隐私政策 1.用户协议 2.Vip页面协议
     *
     * @param context
     * @param code
     */
    public static final void start(Context context , int code){
        companion.launch(context , code);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Passes type as the "type" int extra through Anko's internalStartActivity; a null context
         * opens nothing.
         */
        public final void launch(Context context, int type) {
            if (context != null) {
                AnkoInternals.internalStartActivity(context, PrivacyActivity.class, new Pair[]{TuplesKt.to("type", type)});
            }
        }
    }

    /**
     * 获取布局id
     *
     * @return int
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy;
    }

    /**
     * 初始化UI
     */
    @Override
    protected void initViews() {
        ((QMUITopBarLayout) this.findCachedView(ViewIds.topBar)).n().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                finish();
            }
        });
        // A missing extra reads as 0, so a plain intent shows the privacy policy.
        final int type = getIntent().getIntExtra("type", 0);
        ((ProgressWebView) this.findCachedView(ViewIds.webView)).setOnPageFinishedListener(new ProgressWebView.OnPageFinishedListener() {
            // The listener is set before loadUrl, so the first load already triggers the script
            // calls; each value is placed inside single quotes in the script text.
            @Override
            public final void onPageFinished() {
                ((ProgressWebView) PrivacyActivity.this.findCachedView(ViewIds.webView))
                        .evaluateJavascript("setCompany('" + PrivacyActivity.this.getString(R.string.companyname) + "')",
                                CompanyNameCallback.INSTANCE);
                ((ProgressWebView) PrivacyActivity.this.findCachedView(ViewIds.webView))
                        .evaluateJavascript("textModify('" + PrivacyActivity.this.getString(R.string.app_name) + "')",
                                AppNameCallback.INSTANCE);
                ((ProgressWebView) PrivacyActivity.this.findCachedView(ViewIds.webView))
                        .evaluateJavascript("setQQ('" + AppConstants.qq + "')",
                                QqCallback.INSTANCE);
                // Only the VIP page gets the VIP text and the lowercase setqq call on top of the
                // three common calls.
                if (type == 2) {
                    ((ProgressWebView) PrivacyActivity.this.findCachedView(ViewIds.webView))
                            .evaluateJavascript("setVipContent('个性刘海壁纸，壁纸DIY，海量壁纸下载，无广告打扰')",
                                    VipContentCallback.INSTANCE);
                    ((ProgressWebView) PrivacyActivity.this.findCachedView(ViewIds.webView))
                            .evaluateJavascript("setqq('" + AppConstants.qq + "')",
                                    SetQqCallback.INSTANCE);
                }
            }
        });
        // Example: type 1 or 5 gives the user agreement, type 2 gives vip.html, and type 0 gives
        // the privacy policy.
        if (type != 0) {
            if (type != 2) {
                ((QMUITopBarLayout) this.findCachedView(ViewIds.topBar)).setTitle("用户协议");
                ((ProgressWebView) this.findCachedView(ViewIds.webView)).loadUrl("file:///android_asset/user_agreement.html");
            } else {
                ((QMUITopBarLayout) this.findCachedView(ViewIds.topBar)).setTitle("购买须知");
                ((ProgressWebView) this.findCachedView(ViewIds.webView)).loadUrl("file:///android_asset/vip.html");
            }
        } else {
            ((QMUITopBarLayout) this.findCachedView(ViewIds.topBar)).setTitle("隐私政策");
            ((ProgressWebView) this.findCachedView(ViewIds.webView)).loadUrl("file:///android_asset/privacy_policy.html");
        }
    }

    /**
     * An id that finds no view stores null, so a later call looks it up again.
     */
    public View findCachedView(int viewId) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(viewId);
        if (view == null) {
            view = findViewById(viewId);
            viewCache.put(viewId, view);
        }
        return view;
    }
}
