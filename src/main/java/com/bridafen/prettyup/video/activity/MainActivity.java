/*
 * Main screen with two tabs, home and mine, plus an optional feed ad at the bottom. initViews
 * builds the tab segment first, then sets up the view pager and links it to the segment, then
 * loads the ad only when AppConfig.closeAd is false. Views are looked up through findCachedView,
 * which keeps each found view in a map keyed by id.
 */
package com.bridafen.prettyup.video.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.bridafen.prettyup.video.R;
import com.bridafen.prettyup.video.ViewIds;
import com.bridafen.prettyup.video.adapter.TabPagerAdapter;
import com.bridafen.prettyup.video.base.BaseFragment;
import com.bridafen.prettyup.video.common.AdActivity;
import com.bridafen.prettyup.video.common.AppConfig;
import com.bridafen.prettyup.video.common.FeedAdManager;
import com.bridafen.prettyup.video.fragment.HomeFragment;
import com.bridafen.prettyup.video.fragment.MineFragment;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.tab.QMUITab;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import f.d.a.p.f_2;

import java.util.ArrayList;
import java.util.HashMap;

public final class MainActivity extends AdActivity {
	/**
	 * Map from view id to the View found for it, created on the first lookup.
	 */
	private HashMap viewCache;

	/**
	 * Feeds the two drawables and the title into the shared builder and builds a tab from it;
	 * because one builder is reused, the settings made in setupTabSegment carry into every tab.
	 */
	private final QMUITab buildTabItem(QMUITabBuilder builder, int normalRes, int selectedRes, String title) {
		builder.f(ContextCompat.getDrawable(this, normalRes));
		builder.g(ContextCompat.getDrawable(this, selectedRes));
		builder.i(title);
		return builder.a(this);
	}

	private final void setupViewPager() {
		// Page order is home, then mine; the offscreen limit equals the page count, 2, so neither
		// fragment is torn down while the other shows.
		ArrayList<BaseFragment> fragments = new ArrayList<>();
		fragments.add(new HomeFragment());
		fragments.add(new MineFragment());
		QMUIViewPager pager = (QMUIViewPager) findCachedView(ViewIds.pager);
		pager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments));
		pager.setOffscreenPageLimit(fragments.size());
		((QMUITabSegment) findCachedView(ViewIds.tabSegment)).N(pager, false);
	}

	/**
	 * Swiping is turned off on the pager, so pages change only through the tab segment.
	 */
	private final void setupTabSegment() {
		((QMUIViewPager) this.findCachedView(ViewIds.pager)).setSwipeable(false);
		QMUITabSegment segment = (QMUITabSegment) this.findCachedView(ViewIds.tabSegment);
		QMUITabBuilder tabBuilder = segment.H();
		tabBuilder.h(1.0F);
		tabBuilder.j(f_2.l(this, 10), f_2.l(this, 10));
		tabBuilder.b(Color.WHITE, Color.parseColor("#EC5D29"));
		tabBuilder.c(false);
		tabBuilder.k(false);
		segment.q(buildTabItem(tabBuilder, R.mipmap.tab_home_nor, R.mipmap.tab_home_sel, "\u521b\u4f5c"));
		segment.q(buildTabItem(tabBuilder, R.mipmap.tab_mine_nor, R.mipmap.tab_mine_sel, "\u6211\u7684"));
		segment.B();
	}

	/**
	 * With ads open, FeedAdManager gets this activity and auto-show off before show() fills
	 * adContainer; showAds() from AdActivity follows.
	 */
	private final void loadBottomAd() {
		if (!AppConfig.closeAd) {
			FeedAdManager adManager = FeedAdManager.getInstance();
			adManager.setActivity(this);
			adManager.setAutoShow(false);
			adManager.show((FrameLayout) findCachedView(ViewIds.adContainer));
			showAds();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_main;
	}

	@Override
	protected void initViews() {
		// The fade pairs with LauncherActivity.finish, which sets no animation of its own.
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		setupTabSegment();
		setupViewPager();
		loadBottomAd();
	}

	/**
	 * An id that finds no view stores null, so a later call looks it up again instead of returning
	 * a stale miss.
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
