/*
 * Plays one video from a path passed as the "VIDEO" extra, with back and share buttons in a top
 * bar and a banner ad. initViews stores the path, using "" when the extra is missing, and finishes
 * on an empty path. Otherwise it gives the path to the NiceVideoPlayer through M(), attaches a
 * TxVideoPlayerController with an empty title and starts playback. The lifecycle overrides keep
 * the player in step: onPause pauses it, onDestroy calls K() on it before the base teardown, and
 * back presses go to the player's c() while its b() returns true. Sharing works as in
 * SimplePicture, with onPostLoad posting FileUtil.share for the stored path.
 */
package com.bridafen.prettyup.video.activity;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.bridafen.prettyup.video.R;
import com.bridafen.prettyup.video.ViewIds;
import com.bridafen.prettyup.video.base.BaseActivity;
import com.bridafen.prettyup.video.util.FileUtil;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.TxVideoPlayerController;

import org.jetbrains.anko.internals.AnkoInternals;

import kotlin.Pair;
import kotlin.TuplesKt;

import java.util.HashMap;

public final class SimplePlayer extends BaseActivity {
	private HashMap viewCache;
	public static final Companion Companion = new Companion();

	public static void start(Context context, String path) {
		Companion.start(context, path);
	}

	public static final class Companion {

		public final void start(Context context, String path) {
			if (context != null) {
				// This key must match the one initViews reads; a mismatch leaves the path empty
				// and the screen closes.
				AnkoInternals.internalStartActivity(context, SimplePlayer.class, new Pair[] { TuplesKt.to("VIDEO", path) });
			}
		}

		private Companion() {
		}
	}

	/**
	 * Holds the extra or "" once initViews has run; getPath exposes it to the posted share
	 * Runnable.
	 */
	private String path;

	@Override
	protected void onPostLoad() {
		super.onPostLoad();
		((QMUITopBarLayout) this.findCachedView(ViewIds.top_bar)).post(new Runnable() {
			@Override
			public final void run() {
				FileUtil.share(SimplePlayer.this, SimplePlayer.getPath(SimplePlayer.this));
			}
		});
	}

	public static final String getPath(SimplePlayer player) {
		return player.path;
	}

	public static final void requestShare(SimplePlayer player) {
		player.runAction();
	}

	@Override
	protected void onDestroy() {
		// The null check means K() is skipped when the view lookup found nothing.
		NiceVideoPlayer player = (NiceVideoPlayer)this.findCachedView(ViewIds.video_player);
		if (player != null) {
			player.K();
		}

		// K() on the player runs before the base onDestroy, not after it.
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Pauses playback every time the activity leaves the foreground, after the base onPause
		// has run.
		super.onPause();
		((NiceVideoPlayer) this.findCachedView(ViewIds.video_player)).pause();
	}

	@Override
	protected void handleBackPressed() {
		NiceVideoPlayer player = (NiceVideoPlayer)this.findCachedView(ViewIds.video_player);
		// While b() is true, the back press goes to c() and the activity stays; otherwise the base
		// back handling runs.
		if (player != null && player.b()) {
			player.c();
		} else {
			super.handleBackPressed();
		}
	}

	@Override
	protected final int getLayoutId() {
		return R.layout.activity_simple_play;
	}

	@Override
	protected final void initViews() {
		((QMUITopBarLayout) this.findCachedView(ViewIds.top_bar)).n().setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				SimplePlayer.this.finish();
			}
		});
		((QMUITopBarLayout) this.findCachedView(ViewIds.top_bar)).r(R.mipmap.ic_share, R.id.top_bar_right_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				// requestShare goes through runAction; the share call itself sits in onPostLoad.
				SimplePlayer.requestShare(SimplePlayer.this);
			}
		});
		String path = this.getIntent().getStringExtra("VIDEO");
		if (path == null) {
			path = "";
		}

		this.path = path;

		if (path.length() == 0) {
			this.finish();
		} else {
			// Setup order: the path goes in through M(), then the controller is attached, then
			// start() begins playback.
			NiceVideoPlayer player = (NiceVideoPlayer)this.findCachedView(ViewIds.video_player);
			player.M(this.path, null);
			TxVideoPlayerController controller = new TxVideoPlayerController(this);
			controller.setTitle("");
			player.setController(controller);
			player.start();

			// The ad loads only on this branch, so an empty path never requests one.
			this.loadBannerAd((FrameLayout) this.findCachedView(ViewIds.ad));
		}
	}


	/**
	 * Finds a view by id, caching the result for later lookups.
	 */
	public View findCachedView(int id) {
		if (this.viewCache == null) {
			this.viewCache = new HashMap();
		}

		View view = (View) this.viewCache.get(id);
		if (view == null) {
			view = this.findViewById(id);
			this.viewCache.put(id, view);
		}

		return view;
	}

}
