/*
 * Lets the user pick a time range of a video, given as the "PATH" extra, and export that range as
 * a GIF through RxFFmpeg. initViews stores the path and finishes on an empty one. Otherwise it
 * wires the back and export buttons, then initPlayer starts playback with a custom controller and
 * binds the crop bar. The crop bar's SeekChangeListener keeps startSeconds, endSeconds and the
 * range labels current. The export button asks for a storage permission and calls runAction once
 * it is granted, and onPostLoad posts startExport. startExport pauses playback, shows loading and
 * runs the FFmpeg command. On success the file is scanned, RESULT_OK is set and the screen closes;
 * on error loading is hidden and a tip is shown, and the screen stays open.
 */
package com.bridafen.prettyup.video.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bridafen.prettyup.video.App;
import com.bridafen.prettyup.video.R;
import com.bridafen.prettyup.video.ViewIds;
import com.bridafen.prettyup.video.base.BaseActivity;
import com.bridafen.prettyup.video.util.FileUtil;
import com.bridafen.prettyup.video.util.MediaUtil;
import com.bridafen.prettyup.video.util.PermissionUtil;
import com.bridafen.prettyup.video.view.VideoCropSeekBar;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NoneVideoPlayerController;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import io.microshow.rxffmpeg.RxFFmpegCommandList;
import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

import java.util.HashMap;

/**
 * The lint suppression covers the time labels, which are built by string concatenation before
 * setText.
 */
@SuppressLint(value = {"SetTextI18n"})
public final class ToGifActivity extends BaseActivity {
	// Whole seconds, truncated from the crop bar. setVideoUri sets them to the whole video.
	private long startSeconds;
	private long endSeconds;
	// Holds the extra or "" after initViews, and the same value feeds the player, the crop bar and
	// the FFmpeg input.
	private String path;
	// Null until the first export; it is kept so onDestroy can dispose a running export.
	private RxFFmpegSubscriber subscriber;
	private HashMap viewCache;
	public static final Companion Companion = new Companion();

	public static Intent createIntent(Context context, String path) {
		return Companion.createIntent(context, path);
	}

	public static final class Companion {

		/**
		 * Only builds the Intent, and the caller starts it; the RESULT_OK set on success reaches
		 * the caller only if it started this activity for a result.
		 */
		public final Intent createIntent(Context context, String path) {
			Intent intent = new Intent(context, ToGifActivity.class);
			intent.putExtra("PATH", path);
			return intent;
		}

		private Companion() {
		}
	}

	// The static helpers below let anonymous and inner classes reach private or inherited members
	// through an explicit activity argument.
	public static final Context getActivityContext(ToGifActivity activity) {
		return activity.context;
	}

	public static final void hideLoading(ToGifActivity activity) {
		activity.dismissLoading();
	}

	public static final void startExport(ToGifActivity activity) {
		activity.exportGif();
	}
	public static final void setEndSeconds(ToGifActivity activity, long seconds) {
		activity.endSeconds = seconds;
	}

	public static final void setStartSeconds(ToGifActivity activity, long seconds) {
		activity.startSeconds = seconds;
	}

	public static final void showTip(ToGifActivity activity, View view, String message) {
		activity.showSuccessToast(view, message);
	}

	public static final void onPermissionGranted(ToGifActivity activity) {
		activity.runAction();
	}

	private final NoneVideoPlayerController getPlayerController() {
		// An anonymous controller that overrides f(state) to switch the play button icon and l()
		// to show the playback time.
		return new NoneVideoPlayerController(this) {
			@Override
			protected void f(int state) {
				switch(state) {
					// Error and completed show the play icon and call a(), then fall through to the
					// shared break.
					case NiceVideoPlayer.STATE_ERROR:
					case NiceVideoPlayer.STATE_COMPLETED:
						((QMUIAlphaImageButton) findCachedView(ViewIds.play_button)).setImageResource(R.mipmap.ic_play);
						this.a();
					case NiceVideoPlayer.STATE_IDLE:
					case NiceVideoPlayer.STATE_PREPARING:
					default:
						break;
					// On the prepared state, only k() on the controller runs, and the icon is left
					// as it was.
					case NiceVideoPlayer.STATE_PREPARED:
						this.k();
						break;
					// Both playing states show the pause icon, and both paused states show the
					// play icon, so the button shows the action a tap will take.
					case NiceVideoPlayer.STATE_PLAYING:
					case NiceVideoPlayer.STATE_BUFFERING_PLAYING:
						((QMUIAlphaImageButton) findCachedView(ViewIds.play_button)).setImageResource(R.mipmap.ic_pause);
						break;
					case NiceVideoPlayer.STATE_PAUSED:
					case NiceVideoPlayer.STATE_BUFFERING_PAUSED:
						((QMUIAlphaImageButton) findCachedView(ViewIds.play_button)).setImageResource(R.mipmap.ic_play);
				}

			}

			@Override
			protected void l() {
				// Both values go through the player library's c.a formatter and are shown as
				// "current/total" in tv_time.
				long currentPosition = this.mNiceVideoPlayer.getCurrentPosition();
				long duration = this.mNiceVideoPlayer.getDuration();

				TextView timeView = (TextView) findCachedView(ViewIds.tv_time);
				timeView.setText(com.xiao.nicevideoplayer.c.a(currentPosition) + "/" + com.xiao.nicevideoplayer.c.a(duration));

			}
		};
	}

	private final void initPlayer() {
		NiceVideoPlayer player = (NiceVideoPlayer)this.findCachedView(ViewIds.video_player);
		player.M(this.path, null);
		player.setController(this.getPlayerController());
		player.start();
		((VideoCropSeekBar) this.findCachedView(ViewIds.crop_seek_bar)).setOnSeekChange(new ToGifActivity.SeekChangeListener());
		((VideoCropSeekBar) this.findCachedView(ViewIds.crop_seek_bar)).setVideoUri(this.path);
		((QMUIAlphaImageButton) this.findCachedView(ViewIds.play_button)).setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				// Toggle: when not playing and o() is false, i() runs and the handler returns; in
				// every other case, that is playing, or not playing with o() true, the player is
				// paused.
				NiceVideoPlayer video = (NiceVideoPlayer)findCachedView(ViewIds.video_player);
				if (!video.isPlaying()) {
					if (!video.o()) {
						video.i();
						return;
					}
				}

				video.pause();
			}
		});
	}

	private final void exportGif() {
		// Uses the same test as the play button: the player is paused when it is playing or when
		// o() is true, and otherwise it is left alone.
		NiceVideoPlayer player = (NiceVideoPlayer)this.findCachedView(ViewIds.video_player);
		if (!player.isPlaying()) {
			if (player.o()) {
				player.pause();
			}
		} else {
			player.pause();
		}

		// Both onFinish and onError hide this loading indicator; onCancel only logs, so the
		// indicator stays up in that case.
		this.showLoading("正在导出");
		App app = App.getContext();
		// Output goes into the app's image folder, which Home lists, under a generated name;
		// scanFile only runs after success.
		String outputPath = app.getImagePath() + "/" + FileUtil.createFileName() + ".gif";
		// Converts the selected range into a 10 fps GIF, 320 px wide.
		RxFFmpegCommandList commandList = new RxFFmpegCommandList();
		// Because -ss comes after -i, FFmpeg applies it as an output option, decoding from the
		// start of the file up to the start point rather than seeking the input.
		commandList.append("-i");
		commandList.append(this.path);
		commandList.append("-ss");
		commandList.append(String.valueOf(this.startSeconds));
		commandList.append("-t");
		// A duration, not an end time: start 3, end 8 gives -t 5. Untouched handles give the whole
		// video.
		commandList.append(String.valueOf(this.endSeconds - this.startSeconds));
		commandList.append("-f");
		commandList.append("gif");
		// -b sets the bitrate, and in the scale filter the -1 height keeps the aspect ratio at the
		// 320 px width.
		commandList.append("-b");
		commandList.append("2000k");
		commandList.append("-r");
		commandList.append("10");
		commandList.append("-vf");
		commandList.append("scale=320:-1");
		commandList.append(outputPath);
		// The subscriber is stored before subscribing, so onDestroy can dispose it even while the
		// command is still running.
		this.subscriber = new RxFFmpegSubscriber() {
			public void onCancel() {
				System.out.println("gif-onCancel");
			}

			public void onError(String message) {
				System.out.println("gif-onError");
				hideLoading(ToGifActivity.this);

				// The failure tip is shown through showSuccessToast, anchored to the back button
				// view.
				showTip(ToGifActivity.this, (QMUIAlphaImageButton) ToGifActivity.this.findCachedView(ViewIds.iv_back_in_play), "导出失败，可能视频被处理过或格式支持");
			}

			public void onFinish() {
				System.out.println("gif-onFinish");
				hideLoading(ToGifActivity.this);
				Toast.makeText(ToGifActivity.this, "导出成功", Toast.LENGTH_SHORT).show();
				MediaUtil.scanFile(getActivityContext(ToGifActivity.this), outputPath);
				// RESULT_OK tells the caller the export succeeded.
				ToGifActivity.this.setResult(RESULT_OK);
				ToGifActivity.this.finish();
			}

			public void onProgress(int progress, long progressTime) {
				System.out.println("gif-onProgress: " + progress);
			}
		};
		// Subscribing starts the command, and the callbacks above report its outcome.
		RxFFmpegInvoke.getInstance().runCommandRxJava(commandList.build()).subscribe(this.subscriber);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_to_gif;
	}

	@Override
	protected void initViews() {
		String path = this.getIntent().getStringExtra("PATH");
		// A missing extra becomes "", and the empty check below closes the screen for both cases.
		if (path == null) {
			path = "";
		}

		this.path = path;

		if (path.length() == 0) {
			this.finish();
		} else {
			((QMUIAlphaImageButton) this.findCachedView(ViewIds.iv_back_in_play)).setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View view) {
					ToGifActivity.this.finish();
				}
			});

			((QMUIAlphaImageButton) this.findCachedView(ViewIds.export_button)).setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View view) {
					// runAction is reached only from onGranted, so no export starts without the
					// MANAGE_EXTERNAL_STORAGE permission.
					PermissionUtil.requestPermission(ToGifActivity.this, new PermissionUtil.PermissionCallback() {
						public final void onGranted() {
							ToGifActivity.this.runAction();
						}
					}, "android.permission.MANAGE_EXTERNAL_STORAGE");
				}
			});

			// The player, the crop bar binding and the ad are set up only when the path is
			// non-empty.
			this.initPlayer();
			this.loadBannerAd((FrameLayout) this.findCachedView(ViewIds.ad));
		}
	}

	@Override
	protected void onPostLoad() {
		((QMUIAlphaImageButton) this.findCachedView(ViewIds.iv_back_in_play)).post(new Runnable() {
			@Override
			public final void run() {
				ToGifActivity.startExport(ToGifActivity.this);
			}
		});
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

	@Override
	protected void onDestroy() {
		// Calls K() on the player when the lookup found it, then disposes any export subscriber,
		// then runs the base teardown.
		NiceVideoPlayer player = (NiceVideoPlayer)this.findCachedView(ViewIds.video_player);
		if (player != null) {
			player.K();
		}

		if (this.subscriber != null) {
			// Disposing drops the subscription, so the export callbacks no longer act on this
			// destroyed activity.
			this.subscriber.dispose();
		}

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		((NiceVideoPlayer) this.findCachedView(ViewIds.video_player)).pause();
	}

	// Updates the selected range and its labels when the crop handles move.
	class SeekChangeListener implements Function0<Unit> {
		/**
		 * Passed to the crop bar as a Kotlin Function0, so invoke must return Unit.INSTANCE.
		 */
		SeekChangeListener() {
		}

		@Override
		public Unit invoke() {
			this.onSeekChange();
			return Unit.INSTANCE;
		}

		public final void onSeekChange() {
			// Integer division truncates, so a left handle at 3900 ms gives 3 and a right handle
			// at 8200 ms gives 8; the labels below receive the raw milliseconds instead.
			ToGifActivity.setStartSeconds(ToGifActivity.this, ((VideoCropSeekBar) findCachedView(ViewIds.crop_seek_bar)).getLeftSlideMillis() / 1000L);
			ToGifActivity.setEndSeconds(ToGifActivity.this, ((VideoCropSeekBar)findCachedView(ViewIds.crop_seek_bar)).getRightSlideMillis() / 1000L);
			TextView timeView = (TextView)findCachedView(ViewIds.tv_time_start);
			timeView.setText(MediaUtil.formatSeconds(((VideoCropSeekBar)findCachedView(ViewIds.crop_seek_bar)).getLeftSlideMillis()));
			timeView = (TextView)findCachedView(ViewIds.tv_time_end);
			timeView.setText(MediaUtil.formatSeconds(((VideoCropSeekBar)findCachedView(ViewIds.crop_seek_bar)).getRightSlideMillis()));
		}
	}
}
