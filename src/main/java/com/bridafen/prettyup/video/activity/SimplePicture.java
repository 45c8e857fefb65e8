/*
 * Shows one image full-screen from a file path passed as the "PICTIRE" intent extra, with a top
 * bar for going back and sharing, plus a banner ad. start launches the screen through Anko with
 * that extra, and initViews reads it back. A missing extra is treated as empty, and an empty path
 * closes the screen at once. Otherwise Glide loads the path into a PhotoView. The share button
 * calls runAction, and onPostLoad posts FileUtil.share with the stored path. Views are fetched
 * through findCachedView, which remembers each findViewById result by id.
 */
package com.bridafen.prettyup.video.activity;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.bridafen.prettyup.video.R;
import com.bridafen.prettyup.video.ViewIds;
import com.bridafen.prettyup.video.base.BaseActivity;
import com.bridafen.prettyup.video.util.FileUtil;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import org.jetbrains.anko.internals.AnkoInternals;

import kotlin.Pair;
import kotlin.TuplesKt;

import java.util.HashMap;

public final class SimplePicture extends BaseActivity {
	/**
	 * Created on first use by findCachedView and maps boxed view ids to their views.
	 */
	private HashMap viewCache;
	public static final Companion Companion = new Companion();

	/**
	 * Static entry point that forwards to Companion, so callers need no instance; a null context
	 * makes the call do nothing.
	 */
	public static void start(Context context, String path) {
		Companion.start(context, path);
	}

	public static final class Companion {

		public final void start(Context context, String path) {
			if (context != null) {
				// The extra key must match the one read in initViews, spelling included, or the
				// screen finishes at once.
				AnkoInternals.internalStartActivity(context, SimplePicture.class, new Pair[] { TuplesKt.to("PICTIRE", path) });
			}
		}

		private Companion() {
		}
	}
	/**
	 * Set once in initViews to the extra or to "" and never null after that; getPath reads it for
	 * the share.
	 */
	private String path;

	@Override
	protected final int getLayoutId() {
		return R.layout.activity_simple_picture;
	}

	@Override
	protected final void initViews() {
		((QMUITopBarLayout) findCachedView(ViewIds.top_bar)).n().setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				finish();
			}
		});
		((QMUITopBarLayout) findCachedView(ViewIds.top_bar)).r(R.mipmap.ic_share, R.id.top_bar_right_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				SimplePicture.this.runAction();
			}
		});

		// getStringExtra returns null when the extra is absent; that becomes "" so the single
		// length check below covers both cases.
		String path = this.getIntent().getStringExtra("PICTIRE");
		if (path == null) {
			path = "";
		}

		this.path = path;

		// The back and share listeners are already attached at this point, but an empty path skips
		// the image and ad loading and closes the screen.
		if (path.length() == 0) {
			this.finish();
		} else {
			Glide.with(this).load(this.path).into((PhotoView) this.findCachedView(ViewIds.photo_view));
			this.loadBannerAd((FrameLayout) this.findCachedView(ViewIds.ad));
		}
	}

	@Override
	protected void onPostLoad() {
		super.onPostLoad();
		((QMUITopBarLayout) this.findCachedView(ViewIds.top_bar)).post(new Runnable() {
			@Override
			public final void run() {
				FileUtil.share(SimplePicture.this, SimplePicture.getPath(SimplePicture.this));
			}
		});
	}

	/**
	 * Static accessor that lets the anonymous Runnable read the private path field.
	 */
	public static final String getPath(SimplePicture picture) {
		return picture.path;
	}

	/**
	 * Goes through runAction, which ends in the share in onPostLoad.
	 */
	public static final void requestShare(SimplePicture picture) {
		picture.runAction();
	}

	/**
	 * Finds a view by id, caching the result for later lookups.
	 */
	public View findCachedView(int id) {
		if (this.viewCache == null) {
			this.viewCache = new HashMap();
		}

		// A null result is stored too, but get then returns null again, so a missing view is
		// looked up anew on every call.
		View view = (View) this.viewCache.get(id);
		if (view == null) {
			view = this.findViewById(id);
			this.viewCache.put(id, view);
		}

		return view;
	}

}
