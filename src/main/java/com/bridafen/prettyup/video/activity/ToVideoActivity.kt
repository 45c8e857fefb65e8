/*
 * Turns a list of pictures passed in the intent into a looping slideshow preview with gradient
 * transitions and can record it to an MP4. initViews fills the thumbnail strip, builds the player
 * and loads the clips, and the add buttons at either end of the strip merge picked pictures and
 * rebuild the whole movie. Player callbacks drive the play icon and the time label. Export builds
 * a second movie from the same photo source and records it, and finishes with RESULT_OK on
 * success. skipResume links the add buttons to onResume, so the return from the picker skips one
 * re-prepare.
 */
package com.bridafen.prettyup.video.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.hw.photomovie.PhotoMovie
import com.hw.photomovie.PhotoMovieFactory
import com.hw.photomovie.PhotoMoviePlayer
import com.hw.photomovie.model.PhotoData
import com.hw.photomovie.model.PhotoSource
import com.hw.photomovie.model.SimplePhotoData
import com.hw.photomovie.record.GLMovieRecorder
import com.hw.photomovie.render.GLSurfaceMovieRenderer
import com.hw.photomovie.render.GLTextureMovieRender
import com.hw.photomovie.render.GLTextureView
import com.hw.photomovie.timer.IMovieTimer
import com.bridafen.prettyup.video.App
import com.bridafen.prettyup.video.R
import com.bridafen.prettyup.video.ViewIds
import com.bridafen.prettyup.video.adapter.PictureAdapter
import com.bridafen.prettyup.video.base.BaseActivity
import com.bridafen.prettyup.video.entity.MediaModel
import com.bridafen.prettyup.video.entity.PickerMediaParameter
import com.bridafen.prettyup.video.entity.PickerMediaResult
import com.bridafen.prettyup.video.util.FileUtil
import com.bridafen.prettyup.video.util.MediaUtil
import com.bridafen.prettyup.video.util.PermissionUtil
import com.bridafen.prettyup.video.view.PickerMediaContract
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import lib.common.ui.util.DensityUtil
import java.io.File

@SuppressLint("SetTextI18n")
class ToVideoActivity : BaseActivity(), IMovieTimer.MovieListener {
    private lateinit var adapter: PictureAdapter

    private lateinit var movieRenderer: GLSurfaceMovieRenderer
    private lateinit var player: PhotoMoviePlayer
    /**
     * Latest movie built by loadClips; exportVideo reuses its photo source and onMovieUpdate reads
     * its duration, showing 0 while it is still null.
     */
    private var movieSource: PhotoMovie<*>? = null
    /**
     * Backs the current movie; a non-empty list is read as "a movie is loaded" by loadClips and
     * onResume.
     */
    private val clips = mutableListOf<PhotoData>()
    // 从图片选择器返回时，跳过 onResume 中的重新准备
    private var skipResume = false
    /**
     * Shared by preview and export so the recorded video uses the same transitions as the preview.
     */
    private val transitionType = PhotoMovieFactory.PhotoMovieType.GRADIENT

    // 控制添加图片的插入位置
    private var prependNew = true
    private lateinit var pickerLauncher: ActivityResultLauncher<PickerMediaParameter>

    companion object {
        // Stores the list under "PICTURE", the key initViews reads back; a missing or empty list
        // makes the activity finish at once.
        fun createIntent(
            context: Context?,
            pictureList: ArrayList<MediaModel>
        ): Intent {
            val createIntent = Intent(
                context,
                ToVideoActivity::class.java
            )
            createIntent.putParcelableArrayListExtra(
                "PICTURE",
                pictureList
            )
            return createIntent
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_to_video

    override fun initViews() {
        findViewById<QMUIAlphaImageButton>(ViewIds.qib_back).setOnClickListener {
            finish()
        }
        findViewById<QMUIAlphaImageButton>(ViewIds.qib_export).setOnClickListener {
            // runAction only runs from onGranted, so export never starts without the storage
            // permission.
            PermissionUtil.requestPermission(this, object : PermissionUtil.PermissionCallback {
                override fun onGranted() {
                    runAction()
                }
            }, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        }
        val list = intent.getParcelableArrayListExtra<MediaModel>("PICTURE")
        // Returning here leaves player and adapter uninitialized, which is why onDestroy checks
        // player.isInitialized.
        if (list.isNullOrEmpty()) {
            finish()
            return
        }
        initPlayer()
        // post defers loading to a later main-thread message, after the texture view is attached,
        // so the renderer has a surface to draw on.
        findViewById<GLTextureView>(ViewIds.gl_texture).post {
            loadClips(list)
        }

        // Merges picked items with the strip's current data; with A,B shown and C picked,
        // prependNew gives C,A,B and scrolls to 0, otherwise A,B,C and scrolls to the end.
        pickerLauncher =
            registerForActivityResult(PickerMediaContract()) { result: PickerMediaResult ->
                if (result.isPicker) {
                    val mediaList = ArrayList<MediaModel>()
                    if (prependNew) {
                        mediaList.addAll(result.resultData)
                        mediaList.addAll(adapter.data)
                        adapter.setNewData(mediaList)
                        findViewById<RecyclerView>(ViewIds.recycler_piture).scrollToPosition(0)
                    } else {
                        mediaList.addAll(adapter.data)
                        mediaList.addAll(result.resultData)
                        adapter.setNewData(mediaList)
                        findViewById<RecyclerView>(ViewIds.recycler_piture).scrollToPosition(adapter.itemCount - 1)
                    }
                    // The movie is rebuilt from the full merged list rather than appended to.
                    loadClips(mediaList)
                }
            }
        adapter = PictureAdapter()
        // The header button inserts new pictures before the existing ones and the footer button
        // after them.
        adapter.addHeaderView(createAddButton(true), orientation = LinearLayout.HORIZONTAL)
        adapter.addFooterView(createAddButton(false), orientation = LinearLayout.HORIZONTAL)
        findViewById<RecyclerView>(ViewIds.recycler_piture).layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        (findViewById<RecyclerView>(ViewIds.recycler_piture).itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false
        findViewById<RecyclerView>(ViewIds.recycler_piture).adapter = adapter
        adapter.setNewData(list)
        findViewById<QMUIAlphaImageButton>(ViewIds.qib_play).setOnClickListener {
            // The icon is not set here; onMovieStarted, onMovieResumed and onMoviedPaused swap it
            // when the player reports the change.
            if (player.isPlaying)
                player.pause()
            else
                player.start()
        }
        val frameLayout: FrameLayout = findViewById(ViewIds.fl_banner)
        loadBannerAd(frameLayout)
    }

    override fun onPostLoad() {
        findViewById<QMUIAlphaImageButton>(ViewIds.qib_export).post {
            exportVideo()
        }
    }

    private fun createAddButton(prepend: Boolean): View {
        val button = QMUIAlphaImageButton(this)
        val lp = ViewGroup.LayoutParams(DensityUtil.dp2px(this, 40), ViewGroup.LayoutParams.MATCH_PARENT)
        button.layoutParams = lp
        button.setImageResource(R.mipmap.ic_add)
        // prependNew must be set before launch because the result callback reads it; skipResume
        // stops onResume from re-preparing the old clips when the picker closes, and the picker
        // allows at most 50 items.
        button.setOnClickListener {
            prependNew = prepend
            skipResume = true
            pickerLauncher.launch(PickerMediaParameter().max(50))
        }
        return button
    }

    private fun initPlayer() {
        movieRenderer = GLTextureMovieRender(findViewById<GLTextureView>(ViewIds.gl_texture))
        player = PhotoMoviePlayer(App.getContext())
        player.setMovieRenderer(movieRenderer)
        player.setMovieListener(this)
        player.setLoop(true)
        player.setOnPreparedListener(object : PhotoMoviePlayer.OnPreparedListener {
            override fun onPrepared(
                player: PhotoMoviePlayer?,
                progress: Int,
                duration: Int
            ) {
                // runOnUiThread makes start run on the main thread, whichever thread delivers
                // onPrepared; with looping on, playback then repeats until paused or stopped.
                runOnUiThread {
                    this@ToVideoActivity.player.start()
                }
            }

            override fun onError(player: PhotoMoviePlayer?) {
            }

            override fun onPreparing(player: PhotoMoviePlayer?, progress: Float) {
            }
        })
    }

    private fun loadClips(list: List<MediaModel>) {
        // The first call finds clips empty and does not stop the player; later calls stop the
        // running movie before its data is replaced.
        if (clips.isNotEmpty()) {
            player.stop()
        }
        clips.clear()
        list.forEach { model ->
            clips.add(SimplePhotoData(this, model.path, 2))
        }
        val buildMovie = PhotoMovieFactory.generatePhotoMovie(
            PhotoSource(clips),
            transitionType
        )
        movieSource = buildMovie
        player.setDataSource(buildMovie)
        // Playback begins in the onPrepared callback set in initPlayer, not here.
        player.prepare()
    }

    private fun exportVideo() {
        // The preview is paused before recording starts.
        player.pause()
        showLoading("正在导出")
        val videoExporter = GLMovieRecorder(this)
        // The output file goes in the app's video directory under a generated name with an .mp4
        // extension.
        val file: File =
            FileUtil.createFile(App.getContext().videoPath + "/" + FileUtil.createFileName() + ".mp4")
        videoExporter.configOutput(1080, 1920, 8000000, 30, 1, file.absolutePath)
        // A separate movie from the same photo source gives the recorder its own timeline and
        // leaves the preview movie unchanged.
        val movieBuilder = PhotoMovieFactory.generatePhotoMovie(
            movieSource!!.photoSource,
            transitionType
        )
        // The recording renderer is built from the preview renderer and handed to the recorder as
        // its data source.
        GLSurfaceMovieRenderer(movieRenderer).apply {
            setPhotoMovie(movieBuilder)
            videoExporter.setDataSource(this)
        }
        videoExporter.startRecord(object : GLMovieRecorder.OnRecordListener {
            override fun onRecordProgress(current: Int, total: Int) {
                // Prints the percentage done; for example, current 30 of total 120 gives 25.
                println("onRecordProgress: ${(current / total.toFloat() * 100).toInt()}")
            }

            override fun onRecordFinish(success: Boolean) {
                dismissLoading()
                // An audio recording error is treated as failure even when success is true.
                if (videoExporter.audioRecordException != null) {
                    showErrorToast(findViewById<QMUIAlphaImageButton>(ViewIds.qib_export), "导出失败")
                    return
                }

                if (success) {
                    Toast.makeText(this@ToVideoActivity, "导出成功", Toast.LENGTH_SHORT).show()
                    // The file is scanned so media apps can list the new video, then RESULT_OK is
                    // returned to the caller.
                    MediaUtil.scanFile(context, file.absolutePath)
                    setResult(Activity.RESULT_OK)
                    finish()
                } else {
                    showErrorToast(findViewById<QMUIAlphaImageButton>(ViewIds.qib_export), "导出失败")
                }
            }
        })
    }

    override fun onMoviedPaused() {
        findViewById<QMUIAlphaImageButton>(ViewIds.qib_play).setImageResource(R.mipmap.ic_play)
    }

    override fun onMovieStarted() {
        findViewById<QMUIAlphaImageButton>(ViewIds.qib_play).setImageResource(R.mipmap.ic_pause)
    }

    override fun onMovieResumed() {
        findViewById<QMUIAlphaImageButton>(ViewIds.qib_play).setImageResource(R.mipmap.ic_pause)
    }

    override fun onMovieEnd() {
    }

    override fun onMovieUpdate(time: Int) {
        findViewById<TextView>(ViewIds.tv_time).post {
            // The label is updated through post on the main thread, and it shows a duration of 0
            // until a movie exists.
            val duration = movieSource?.duration ?: 0
            findViewById<TextView>(ViewIds.tv_time).text =
                "${MediaUtil.formatTime(time)}/${MediaUtil.formatTime(duration)}"
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // If initViews finished early, the player was never created, so it is only stopped when it
        // was initialized.
        if (::player.isInitialized) player.stop()
        clips.clear()
    }

    override fun onPause() {
        super.onPause()
        // The GL view's own pause and resume follow the activity lifecycle.
        findViewById<GLTextureView>(ViewIds.gl_texture).onPause()
    }

    override fun onResume() {
        super.onResume()
        findViewById<GLTextureView>(ViewIds.gl_texture).onResume()
        // Returning from elsewhere with clips loaded and playback stopped re-prepares, and
        // onPrepared restarts it; the return from the picker is skipped once, and clearing the
        // flag restores this for later resumes.
        if (clips.isNotEmpty() && !skipResume) {
            if (!player.isPlaying)
                player.prepare()
        }
        skipResume = false
    }
}
