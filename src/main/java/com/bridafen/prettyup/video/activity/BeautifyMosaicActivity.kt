/*
 * Lets the user drag a crop frame over a playing video, then exports a copy with that area hidden
 * by ffmpeg's delogo filter. The input path arrives under the PATH extra. initViews starts
 * playback and attaches a controller; once the video size is known, the controller resizes the
 * crop view to the video's aspect ratio and gives it a blank bitmap to frame. runMosaic, posted
 * from onPostLoad, pauses playback, scales the crop edges into video pixels and runs the command
 * through RxFFmpeg. On success the output path goes back to the caller under the same PATH key,
 * and the kept subscriber lets onDestroy dispose the job.
 */
package com.bridafen.prettyup.video.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.widget.FrameLayout
import com.edmodo.cropper.CropImageView
import com.bridafen.prettyup.video.App
import com.bridafen.prettyup.video.R
import com.bridafen.prettyup.video.ViewIds
import com.bridafen.prettyup.video.base.BaseActivity
import com.bridafen.prettyup.video.util.FileUtil
import com.bridafen.prettyup.video.util.MediaUtil
import com.bridafen.prettyup.video.util.PermissionUtil
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.xiao.nicevideoplayer.NiceVideoPlayer
import com.xiao.nicevideoplayer.NoneVideoPlayerController
import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke
import io.microshow.rxffmpeg.RxFFmpegSubscriber
import java.io.File

class BeautifyMosaicActivity : BaseActivity() {
    companion object Launcher {
        /**
         * Puts the path under "PATH", the key initViews reads back; the context may be null.
         */
        fun createIntent(context: Context?, path: String): Intent {
            val intent = Intent(context, BeautifyMosaicActivity::class.java)
            intent.putExtra("PATH", path)
            return intent
        }
    }

    private lateinit var mPath: String
    /**
     * Null until runMosaic starts a job; kept so onDestroy can dispose it.
     */
    private var ffmpegSubscriber: RxFFmpegSubscriber? = null

    private fun runMosaic() {
        val player = findViewById<NiceVideoPlayer>(ViewIds.videoPlayer)
        // Pauses when the player is playing, or else when o() returns true.
        if (player.isPlaying) {
            findViewById<NiceVideoPlayer>(ViewIds.videoPlayer).pause()
        } else if (findViewById<NiceVideoPlayer>(ViewIds.videoPlayer).o()) {
            findViewById<NiceVideoPlayer>(ViewIds.videoPlayer).pause()
        }
        // The loading indicator stays up until onFinish or onError dismisses it.
        showLoading("")

        // Maps the crop frame's edges from view coordinates to video pixels
        val left = findViewById<NiceVideoPlayer>(ViewIds.videoPlayer).videoWidth * com.edmodo.cropper.d.a.a.LEFT.g() //x
        // Each edge is scaled by video size over crop-view size and truncated; e.g. videoWidth
        // 1920, LEFT.g() 100, crop width 960 gives 192000 / 960 = 200.
        val x = (left / findViewById<CropImageView>(ViewIds.cropView).width).toInt()
        val top = findViewById<NiceVideoPlayer>(ViewIds.videoPlayer).videoHeight * com.edmodo.cropper.d.a.a.TOP.g() //y
        val y = (top / findViewById<CropImageView>(ViewIds.cropView).height).toInt()
        val right = findViewById<NiceVideoPlayer>(ViewIds.videoPlayer).videoWidth * com.edmodo.cropper.d.a.a.RIGHT.g()
        // Width is the scaled right edge less x and one more pixel; e.g. RIGHT.g() 500 gives 1000
        // - 200 - 1 = 799.
        val w = (right / findViewById<CropImageView>(ViewIds.cropView).width).toInt() - x - 1
        val bottom = findViewById<NiceVideoPlayer>(ViewIds.videoPlayer).videoHeight * com.edmodo.cropper.d.a.a.BOTTOM.g()
        val h = (bottom / findViewById<CropImageView>(ViewIds.cropView).height).toInt() - y - 1

        // Takes the extension of the input's file name, so the output keeps its container; a name
        // without one gives mp4.
        val output = App.getContext().rootDir + "/" + FileUtil.createFileName() + "." + File(mPath).name.substringAfterLast('.', "mp4")
        
        // Each argument is appended on its own, so a path with spaces stays a single argument.
        val command = RxFFmpegCommandList().apply {
            append("-i")
            append(mPath)
            append("-filter_complex")
            // show=0 makes delogo fill the box from the pixels around it without drawing its
            // outline.
            append("delogo=x=" + x + ":y=" + y + ":w=" + w + ":h=" + h + ":show=0")
            append(output)
        }
        ffmpegSubscriber = object : RxFFmpegSubscriber() {
            override fun onFinish() {
                println("mosaic-onFinish")
                dismissLoading()
                // Scans the new file so it becomes visible to media apps, then returns its path
                // with RESULT_OK.
                MediaUtil.scanFile(context, output)
                findViewById<NiceVideoPlayer>(ViewIds.videoPlayer)?.L()
                val intent = Intent()
                intent.putExtra("PATH", output)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }

            override fun onProgress(progress: Int, progressTime: Long) {
                println("mosaic-onProgress: $progress")
            }

            override fun onCancel() {
                println("mosaic-onCancel")
            }

            override fun onError(message: String) {
                println("mosaic-onError")
                dismissLoading()
                // The toast is anchored to the back button; the loading indicator is dismissed
                // first so the user can act again.
                showErrorToast(findViewById<QMUIAlphaImageButton>(ViewIds.back),"导出失败，可能视频被处理过或格式支持")
            }
        }
        RxFFmpegInvoke.getInstance()
                .runCommandRxJava(command.build())
                .subscribe(ffmpegSubscriber)
    }

    /**
     * Builds the controller whose f callback receives each player state change.
     */
    private fun getPlayerController(): NoneVideoPlayerController {
        return object : NoneVideoPlayerController(this) {
            override fun f(playerState: Int) {
                when (playerState) {
                    NiceVideoPlayer.STATE_COMPLETED -> {
                        this@BeautifyMosaicActivity.findViewById<NiceVideoPlayer>(ViewIds.videoPlayer).i()
                    }
                    NiceVideoPlayer.VIDEO_SIZE_KNOWN -> {
                        // Fits the crop view to the video's aspect ratio
                        val layoutParams = this@BeautifyMosaicActivity.findViewById<CropImageView>(ViewIds.cropView).layoutParams
                        // Example: a 1920x1080 video gives 1.778; a 1080x1200 crop view gives 0.9.
                        val videoRatio = this@BeautifyMosaicActivity.findViewById<NiceVideoPlayer>(ViewIds.videoPlayer).videoWidth.toFloat() / this@BeautifyMosaicActivity.findViewById<NiceVideoPlayer>(ViewIds.videoPlayer).videoHeight
                        val previewRatio = this@BeautifyMosaicActivity.findViewById<CropImageView>(ViewIds.cropView).width.toFloat() / this@BeautifyMosaicActivity.findViewById<CropImageView>(ViewIds.cropView).height
                        // The wider video is fitted to the view's width: with the numbers above,
                        // width 1080 and height 1080 / 1.778 = 607; otherwise the height is kept
                        // and the width scaled.
                        if (videoRatio > previewRatio) {
                            layoutParams.width = this@BeautifyMosaicActivity.findViewById<CropImageView>(ViewIds.cropView).width
                            layoutParams.height = (this@BeautifyMosaicActivity.findViewById<CropImageView>(ViewIds.cropView).width / videoRatio).toInt()
                        } else {
                            layoutParams.width = (this@BeautifyMosaicActivity.findViewById<CropImageView>(ViewIds.cropView).height * videoRatio).toInt()
                            layoutParams.height = this@BeautifyMosaicActivity.findViewById<CropImageView>(ViewIds.cropView).height
                        }
                        this@BeautifyMosaicActivity.findViewById<CropImageView>(ViewIds.cropView).layoutParams = layoutParams
                        // A transparent bitmap of the fitted size gives the crop view an image to
                        // lay its frame over.
                        this@BeautifyMosaicActivity.findViewById<CropImageView>(ViewIds.cropView).setImageBitmap(Bitmap.createBitmap(layoutParams.width, layoutParams.height, Bitmap.Config.ARGB_8888))
                    }
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_beautify_mosaic
    }

    override fun initViews() {
        // A missing extra becomes the empty string, and the activity then closes before any view
        // is set up.
        mPath = intent.getStringExtra("PATH") ?: ""
        if (mPath.isEmpty()) {
            finish()
            return
        }

        findViewById<QMUIAlphaImageButton>(ViewIds.back).setOnClickListener { finish() }
        // Requests MANAGE_EXTERNAL_STORAGE and calls runAction only once it is granted.
        findViewById<QMUIAlphaImageButton>(ViewIds.permission).setOnClickListener {
            PermissionUtil.requestPermission(this, object : PermissionUtil.PermissionCallback {
                override fun onGranted() {
                    runAction()
                }
            }, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        }

        // The controller is set before setUpStart, so the state changes from that start reach its
        // f callback.
        findViewById<NiceVideoPlayer>(ViewIds.videoPlayer).setController(getPlayerController())
        findViewById<NiceVideoPlayer>(ViewIds.videoPlayer).setUpStart(mPath)

        val dialog = QMUIDialog.MessageDialogBuilder(this)
        dialog.setMessage("拖动框到需要加马赛克的区域，确定即可！")
        dialog.addAction("确定", QMUIDialogAction.ActionListener { qmuiDialog, _ -> qmuiDialog.dismiss() })
        dialog.show()

        loadBannerAd(findViewById<FrameLayout>(ViewIds.adContainer))
    }

    override fun onPostLoad() {
        // Posting defers runMosaic to the main thread's queue instead of running it inside this
        // callback.
        findViewById<QMUIAlphaImageButton>(ViewIds.back).post { runMosaic() }
    }

    override fun onDestroy() {
        findViewById<NiceVideoPlayer>(ViewIds.videoPlayer)?.K()
        // Disposing stops the job's callbacks from touching views after the activity is gone; it
        // is a no-op when no job ran.
        ffmpegSubscriber?.dispose()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Stops playback whenever the activity leaves the foreground.
        findViewById<NiceVideoPlayer>(ViewIds.videoPlayer).pause()
    }
}
