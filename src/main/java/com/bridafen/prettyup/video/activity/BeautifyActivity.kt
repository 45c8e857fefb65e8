/*
 * Edits one video, whose path comes in through the intent, and exports the result. The video plays
 * above a strip of thumbnails that can be scrolled to seek. Panels add a filter, a frame,
 * stickers, text and graffiti, and the mosaic screen can hand back a replacement file. Applied
 * stickers and graffiti are merged into one mask bitmap kept as v_mask's background, and the frame
 * is v_frame's background. On export, pending graffiti and stickers are confirmed first, then the
 * chosen filter is rendered if there is one. The frame and mask are then flattened to a PNG and
 * overlaid with FFmpeg, or the file is just copied when there is nothing to overlay.
 */
package com.bridafen.prettyup.video.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.marvhong.videoeffect.m.g_2
import com.marvhong.videoeffect.stickers.StickerView
import com.bridafen.prettyup.video.App
import com.bridafen.prettyup.video.R
import com.bridafen.prettyup.video.adapter.ColorPickerAdapter
import com.bridafen.prettyup.video.adapter.FilterAdapter
import com.bridafen.prettyup.video.adapter.FrameAdapter
import com.bridafen.prettyup.video.adapter.TypefaceAdapter
import com.bridafen.prettyup.video.base.BaseActivity
import com.bridafen.prettyup.video.entity.FilterModel
import com.bridafen.prettyup.video.entity.FrameModel
import com.bridafen.prettyup.video.util.BitmapLoader
import com.bridafen.prettyup.video.util.BitmapUtil
import com.bridafen.prettyup.video.util.FileUtil
import com.bridafen.prettyup.video.util.MediaUtil
import com.bridafen.prettyup.video.util.PermissionUtil
import com.bridafen.prettyup.video.view.MyHorizontalScrollView
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.xiao.nicevideoplayer.NiceVideoPlayer
import com.xiao.nicevideoplayer.NoneVideoPlayerController
import f.d.a.p.e_2
import f.d.a.p.f_2
import f.d.a.p.n
import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke
import io.microshow.rxffmpeg.RxFFmpegSubscriber
import java.util.ArrayList
import kotlin.concurrent.thread
import kotlinx.android.synthetic.main.activity_beautify.*

@SuppressLint("SetTextI18n")
class BeautifyActivity : BaseActivity() {

    //路径
    private lateinit var mPath: String
    // Its checkPosition decides export: 0 skips the filter composer, and any other position runs
    // applyFilterExport.
    private lateinit var mFilterAdapter: FilterAdapter
    private lateinit var mFrameAdapter: FrameAdapter
    // Reuses FrameAdapter with the sticker list from FrameModel.loadSticker(), so a tapped item's
    // iconBig becomes a sticker.
    private lateinit var mStickerAdapter: FrameAdapter
    private lateinit var mTypefaceAdapter: TypefaceAdapter
    // Text colour choices; the graffiti panel has its own adapter built from a separate copy of
    // the same list.
    private lateinit var mColorAdapter: ColorPickerAdapter
    private lateinit var mColorGraffitiAdapter: ColorPickerAdapter
    private var savedVolume = 0 // 记录恢复音量的值
    // Kept so onDestroy can dispose a running FFmpeg export.
    private var ffmpegSubscriber: RxFFmpegSubscriber? = null
    // Kept so onDestroy can call f() on a running filter export.
    private var filterProcessor: g_2? = null
    private var pathChanged = false // 是否替换过视频（进入下一页替换后再返回）
    private var scrollIdle = true // 进度条是否空闲（没有快进行为）

    // 滚动控件回调
    private val scrollViewListener: MyHorizontalScrollView.ScrollViewListener =
        object : MyHorizontalScrollView.ScrollViewListener {
            // Only the IDLE state seeks, so the player jumps once when scrolling settles, not on
            // every scroll step.
            override fun onScrollChanged(type: MyHorizontalScrollView.ScrollType?, l: Int) {
                // The offset l is divided by f_2.a(this, 50), which is used as the pixels per
                // second. Multiplying by 1000 gives milliseconds. For example, if that value were
                // 150, then l = 300 seeks to 2000 ms.
                if (type === MyHorizontalScrollView.ScrollType.IDLE) {
                    // l 为快进距离
                    // 计算需要快进到的时间点
                    val currentPosition =
                        (l * 1.0 / f_2.a(this@BeautifyActivity, 50) * 1000).toLong()
                    video_filter_player.seekTo(currentPosition)
                    // 更新进度
                    tv_time.text =
                        com.xiao.nicevideoplayer.c.a(currentPosition) + "/" +
                                com.xiao.nicevideoplayer.c.a(video_filter_player.duration)
                }
                // 当进度条空闲才能进度条自动右移，快进中不执行该操作
                scrollIdle = type === MyHorizontalScrollView.ScrollType.IDLE
            }
        }


    companion object {
        private const val KEY_PATH = "PATH"

        /**
         * The same KEY_PATH extra also carries the replacement path back from the mosaic screen.
         */
        fun createIntent(context: Context?, path: String) = Intent(
            context, BeautifyActivity::class.java
        ).putExtra(KEY_PATH, path)
    }

    override fun getLayoutId() = R.layout.activity_beautify

    override fun initViews() {
        // A missing path becomes empty, and the early return then skips all player and panel
        // setup.
        mPath = intent.getStringExtra(KEY_PATH) ?: ""
        if (mPath.isEmpty()) {
            finish()
            return
        }
        back.setOnClickListener { onBackPressed() }

        // The click only calls runAction once PermissionUtil reports the storage permission as
        // granted.
        selectVideo.setOnClickListener {
            val permission = "android.permission.MANAGE_EXTERNAL_STORAGE"
            PermissionUtil.requestPermission(this@BeautifyActivity, object : PermissionUtil.PermissionCallback {
                override fun onGranted() {
                    this@BeautifyActivity.runAction()
                }
            }, permission)
        }
        video_filter_player.setController(createPlayerController())
        video_filter_player.setUpStart(mPath)
        //播放
        playStart.setOnClickListener {
            //暂停播放
            if (video_filter_player.isPlaying || video_filter_player.o()) video_filter_player.pause() else video_filter_player.i()
        }
        //静音按钮
        setupVolumeControl()
        //底部时间轴
        setupScrollAndThumbnails()
        //滤镜
        setupFilterPanel()
        //边框
        setupFramePanel()
        //贴纸
        setupStickerPanel()
        //文字
        setupTextPanel()
        //涂鸦迷雾
        setupGraffitiPanel()
        //马赛克
        val launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            //如果不是返回直接播放
            if (result.resultCode == RESULT_OK && result.data != null) {
                // A result is taken as a new video only when it carries a non-empty path. The flag
                // lets exportOrFinish export this file even when there is no overlay.
                val d = result.data?.getStringExtra(KEY_PATH)
                if (!d.isNullOrEmpty()) {
                    // 对换视频
                    pathChanged = true
                    mPath = d
                    video_filter_player.setUpStart(mPath)
                }

            } else {
                // Any other outcome, including a cancel, just resumes playback of the current
                // file.
                video_filter_player.start()
            }
        }
        // Playback is handed to the mosaic screen along with the current path; the result callback
        // above restarts or replaces it.
        mosaic.setOnClickListener {
            launcher.launch(
                BeautifyMosaicActivity.createIntent(this, mPath)
            )
            video_filter_player?.O()
        }
        loadBannerAd(bannerView)
    }

    private fun createPlayerController() = object : NoneVideoPlayerController(this) {

        // Every state that starts or stops playback first removes message 0, so at most one
        // progress tick loop is ever queued.
        override fun f(playerState: Int) {
            when (playerState) {

                // Error and completion also show the play icon and stop the tick, in the same way
                // as a pause.
                NiceVideoPlayer.STATE_ERROR, NiceVideoPlayer.STATE_COMPLETED -> {
                    playStart.setImageResource(R.mipmap.ic_play)
                    playHandler.removeMessages(0)
                    a()
                }
                NiceVideoPlayer.STATE_PREPARED -> {
                    k()
                }
                NiceVideoPlayer.STATE_PLAYING -> {
                    playStart.setImageResource(R.mipmap.ic_pause)
                    playHandler.removeMessages(0)
                    playHandler.postProgressTick()
                }
                NiceVideoPlayer.STATE_PAUSED -> {
                    playStart.setImageResource(R.mipmap.ic_play)
                    playHandler.removeMessages(0)
                }
                NiceVideoPlayer.STATE_BUFFERING_PLAYING -> {
                    playStart.setImageResource(R.mipmap.ic_pause)
                    playHandler.removeMessages(0)
                    playHandler.postProgressTick()
                }
                NiceVideoPlayer.STATE_BUFFERING_PAUSED -> {
                    playStart.setImageResource(R.mipmap.ic_play)
                    playHandler.removeMessages(0)
                }
                // Fits the container to the video's aspect ratio. With a 1080×1500 container
                // (0.72) and a 1920×1080 video (1.78), the video is wider, so the size becomes
                // 1080×607. A 720×1280 video (0.5625) instead gets 843×1500.
                NiceVideoPlayer.VIDEO_SIZE_KNOWN -> {
                    // 按视频宽高比适配显示区域
                    val params = fl_beautify.layoutParams
                    val videoWidth = video_filter_player.videoWidth.toFloat()
                    val videoHeight = video_filter_player.videoHeight.toFloat()
                    params.width = if (videoWidth / videoHeight > fl_beautify.width
                            .toFloat() / fl_beautify.height
                    ) fl_beautify.width else (videoWidth / videoHeight * fl_beautify.height).toInt()
                    params.height = if (videoWidth / videoHeight > fl_beautify.width
                            .toFloat() / fl_beautify.height
                    ) (fl_beautify.width / (videoWidth / videoHeight)).toInt() else fl_beautify.height
                    fl_beautify.layoutParams = params
                }
            }

        }

        // Refreshes the "current/total" time label from the player.
        override fun l() {
            tv_time.text =
                com.xiao.nicevideoplayer.c.a(mNiceVideoPlayer.currentPosition) + "/" +
                        com.xiao.nicevideoplayer.c.a(mNiceVideoPlayer.duration)
        }
    }


    /**
     * 播放监听
     */
    private val playHandler = PlayProgressHandler()

    // 更新进度
    private inner class PlayProgressHandler : Handler(Looper.getMainLooper()) {
        // While the user is dragging the strip, scrollIdle is false, so the tick does not fight
        // the finger. Playback can still re-post the tick.
        override fun handleMessage(msg: Message) {
            if (scrollIdle) {
                // 改变 滚动时间坐标
                val currentScrollX: Double =
                    (video_filter_player.currentPosition / 1000.0 * f_2.a(context, 50))
                horizontalScrollView.smoothScrollTo(currentScrollX.toInt(), 0)
            }
            // The tick re-posts itself every 100 ms while the player reports playing. The state
            // callback removes message 0 to end the loop.
            if (video_filter_player.isPlaying || video_filter_player.a()) {
                sendEmptyMessageDelayed(0, 100)
            }
        }

        // Starts a loop at once; callers remove any pending message 0 first.
        fun postProgressTick() {
            sendEmptyMessage(0)
        }
    }

    /**
     * 视频滤镜
     */
    private fun setupFilterPanel() {
        filter.setOnClickListener {

            slideUp(cl_filter)

        }
        filterBack.setOnClickListener {
            slideDown(cl_filter)

        }
        filterDone.setOnClickListener {
            slideDown(cl_filter)


        }
        // Tapping a filter changes the player's preview filter only when updateCheck reports that
        // the selection moved.
        mFilterAdapter = FilterAdapter(ContextCompat.getColor(this, R.color.colorPrimary))
        mFilterAdapter.setOnItemClickListener { adapter, view, i ->
            if (mFilterAdapter.updateCheck(i)) {
                val model: FilterModel = mFilterAdapter.getItem(i)
                video_filter_player.setFilter(com.marvhong.videoeffect.o.a.c(model.filterType))
            }
        }
        recycler_filter.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        (recycler_filter.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recycler_filter.adapter = mFilterAdapter
    }

    /**
     * 画框边框
     */
    private fun setupFramePanel() {
        frame.setOnClickListener {
            slideUp(cl_frame)

        }
        frameBack.setOnClickListener {
            // Back clears the frame to a plain colour. That is not a BitmapDrawable, so
            // captureComposite then leaves the frame out of the export. Done keeps the frame.
            v_frame.setBackgroundColor(Color.TRANSPARENT)
            slideDown(cl_frame)

        }
        frameDone.setOnClickListener {
            slideDown(cl_frame)

        }
        mFrameAdapter = FrameAdapter()
        mFrameAdapter.setOnItemClickListener { adapter, view, i ->
            val model: FrameModel = mFrameAdapter.getItem(i)
            // The frame drawable fills v_frame; captureComposite reads it back as a bitmap when
            // exporting.
            v_frame.setBackgroundResource(model.iconBig)
        }
        recycler_frame.layoutManager = GridLayoutManager(this, 4)
        recycler_frame.adapter = mFrameAdapter
    }

    /**
     * 底部时间轴以及显示进度条
     */
    private fun setupScrollAndThumbnails() {
        horizontalScrollView.setScrollViewListener(scrollViewListener)
        // End padding lets the strip scroll past the last thumbnail so the end of the video can
        // reach the seek point.
        ll_beautify_frame.setPadding(0, 0, f_2.h(this) / 2, 0)
        // Frames may be delivered off the main thread, so each one is added through post on the
        // view.
        BitmapLoader.loadFrames(mPath) { bitmap ->
            ll_beautify_frame.post { addFrameThumbnail(bitmap) }
        }
    }

    private fun addFrameThumbnail(bitmap: Bitmap) {
        val view = LayoutInflater.from(this)
            .inflate(R.layout.item_baeutify, ll_beautify_frame, false).apply {
                    findViewById<ImageView>(R.id.iv_image).setImageBitmap(bitmap)
                    // The label comes from the child count before this view is added. So the first
                    // thumbnail reads 1000 ms, the second 2000 ms, and so on at one-second steps.
                    val position = (ll_beautify_frame.childCount + 1) * 1000L
                    findViewById<TextView>(R.id.tv_item).text = MediaUtil.formatTime(position)
                }
        ll_beautify_frame.addView(view)
    }

    /**
     * 画框贴纸
     */
    private fun setupStickerPanel() {
        sticker.setOnClickListener {
            // Opening the sticker panel first resolves any visible graffiti, by applying it or
            // dropping it.
            confirmDiscardGraffiti {
                slideUp(cl_sticker)
            }

        }
        stickerBack.setOnClickListener { slideDown(cl_sticker) }
        stickerDone.setOnClickListener { slideDown(cl_sticker) }

        mStickerAdapter = FrameAdapter(FrameModel.loadSticker())
        mStickerAdapter.setOnItemClickListener { adapter, view, i ->
            val model = mStickerAdapter.getItem(i)
            com.marvhong.videoeffect.stickers.d_2.a(sticker_view, model.iconBig)
        }
        recycler_sticker.layoutManager = GridLayoutManager(this, 4)
        recycler_sticker.adapter = mStickerAdapter
    }

    /**
     * 文字添加
     */
    private fun setupTextPanel() {
        fontUse.setOnClickListener {
            confirmDiscardGraffiti {
                slideUp(cl_text)

            }
        }
        fontBack.setOnClickListener { slideDown(cl_text) }
        fontDone.setOnClickListener { slideDown(cl_text) }
        fontAdd.setOnClickListener {
            val dialog = com.marvhong.videoeffect.stickers.g_2(this)
            dialog.g(object : com.marvhong.videoeffect.stickers.g_2.c {
                override fun b(dialog: com.marvhong.videoeffect.stickers.g_2) {
                    // Empty text keeps the dialog open with a toast. Otherwise a text sticker is
                    // added using the checked colour, the checked typeface and an alpha of 55 +
                    // 2·progress.
                    val text = dialog.b()
                    if (dialog.b().isNullOrEmpty()) {
                        Toast.makeText(
                            this@BeautifyActivity, "请输入文字", Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        dialog.dismiss()
                        com.marvhong.videoeffect.stickers.d_2.b(
                            sticker_view,
                            text,
                            mColorAdapter.baseCheckData,
                            mTypefaceAdapter.baseCheckData,
                            55 + sb_opacity.progress * 2
                        )
                    }
                }
            })
            dialog.show()
        }
        mTypefaceAdapter = TypefaceAdapter()
        // Typeface and colour taps restyle only the selected sticker, and only when it is an e_2
        // text sticker.
        mTypefaceAdapter.setOnItemClickListener { adapter, view, i ->
            if (mTypefaceAdapter.updateCheck(i)) {
                val current = sticker_view.currentSticker
                if (current is com.marvhong.videoeffect.stickers.e_2) {
                    current.y(mTypefaceAdapter.getItem(i))
                    current.u()
                    sticker_view.invalidate()
                }
            }
        }
        recycler_typeface.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        (recycler_typeface.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recycler_typeface.adapter = mTypefaceAdapter
        mColorAdapter = ColorPickerAdapter(buildColorList())
        mColorAdapter.setOnItemClickListener { adapter, view, i ->
            if (mColorAdapter.updateCheck(i)) {
                val current = sticker_view.currentSticker
                if (current is com.marvhong.videoeffect.stickers.e_2) {
                    val color: Int = mColorAdapter.getItem(i)
                    current.x(color)
                    sticker_view.invalidate()
                }
            }
        }
        recycler_color.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        (recycler_color.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recycler_color.adapter = mColorAdapter
        // Selecting a text sticker syncs the typeface, colour and opacity controls to its values.
        // Opacity is reversed from 55 + 2·progress, so 155 gives progress 50, and 156 also gives
        // 50 because integer division drops the remainder.
        sticker_view.setOnCheckStickerListener(object : StickerView.d_2 {
            override fun a(sticker: com.marvhong.videoeffect.stickers.c?) {
                if (sticker is com.marvhong.videoeffect.stickers.e_2) {
                    mTypefaceAdapter.updateCheck(
                        mTypefaceAdapter.getItemPosition(sticker.t())
                    )
                    mColorAdapter.updateCheck(
                        mColorAdapter.getItemPosition(sticker.s())
                    )
                    sb_opacity.progress = (sticker.r() - 55) / 2
                }
            }
        })
        sb_opacity.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Progress maps into 55..: for example, 0 shows 55 and 100 shows 255.
                tv_opacity_v.text = (55 + progress * 2).toString()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            // The value is applied to the sticker only when the drag ends, not on every step.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                val cur = sticker_view.currentSticker
                if (cur is com.marvhong.videoeffect.stickers.e_2) {
                    cur.v(55 + sb_opacity.progress * 2)
                    sticker_view.invalidate()
                }
            }
        })
        //在这里加载字体资源
        thread {
            val list = ArrayList<Typeface?>()
            list.add(Typeface.DEFAULT)
            val typefaces = assets.list("typeface")
            if (typefaces != null) {
                for (typeface in typefaces) {
                    list.add(Typeface.createFromAsset(assets, "typeface/$typeface"))
                }
            }
            runOnUiThread { mTypefaceAdapter.setNewData(list) }
        }
    }

    /**
     * 涂鸦迷雾
     */
    private fun setupGraffitiPanel() {
        water.setOnClickListener {
            // Graffiti can only start after stickers have been applied or skipped. Showing
            // graffiti_view is what makes confirmDiscardGraffiti prompt later.
            confirmApplySticker {
                slideUp(cl_graffiti)
                graffiti_view.setVisibility(View.VISIBLE)
            }

        }
        graffitiBack.setOnClickListener { slideDown(cl_graffiti) }
        graffitiDone.setOnClickListener { slideDown(cl_graffiti) }
        mColorGraffitiAdapter = ColorPickerAdapter(buildColorList())
        mColorGraffitiAdapter.setOnItemClickListener { adapter, view, i ->
            if (mColorGraffitiAdapter.updateCheck(i)) graffiti_view.setColor(
                mColorGraffitiAdapter.baseCheckData
            )
        }
        recycler_color_graffiti.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        (recycler_color_graffiti.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recycler_color_graffiti.adapter = mColorGraffitiAdapter
        qtv_eraser.setOnClickListener {
            // 橡皮擦开关
            qtv_eraser.isSelected = !qtv_eraser.isSelected
            graffiti_view.setEraser(qtv_eraser.isSelected)
            // The size bar shows the active tool's width minus 5. For example, a width of 20 shows
            // progress 15.
            if (graffiti_view.c()) {
                sb_size.progress = (graffiti_view.eraserWidth - 5).toInt()
            } else {
                sb_size.progress = (graffiti_view.graffitiWidth - 5).toInt()
            }
        }
        sb_size.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Releasing the bar sets the width of the active tool only, as progress + 5, so
                // the smallest width is 5.
                if (graffiti_view.c()) {
                    graffiti_view.setEraserWidth(sb_size.progress + 5f)
                } else {
                    graffiti_view.setGraffitiWidth(sb_size.progress + 5f)
                }
            }
        })
    }

    //静音音量
    private fun setupVolumeControl() {
        // 初始化控制音量按钮
        val primaryColor = ContextCompat.getColor(this, R.color.colorPrimary)
        // If the player starts muted, the restore level falls back to half of maxVolume (for
        // example, 15 → 7) and the mute button is highlighted.
        savedVolume = video_filter_player.volume
        if (savedVolume == 0) {
            savedVolume = video_filter_player.maxVolume / 2
            updateToggleStyle(qtv_mute, R.mipmap.ic_beautify_mute, primaryColor)
        } else {
            updateToggleStyle(qtv_voice, R.mipmap.ic_beautify_voice, primaryColor)
        }
        // 点击静音按钮
        qtv_mute.setOnClickListener {
            val volume = video_filter_player.volume
            // Muting only happens from a non-zero volume, and that level is saved so the voice
            // button can restore it.
            if (volume != 0) {
                // 保存音量值，以便下次打开时应用音量
                savedVolume = volume
                video_filter_player.volume = 0
                updateToggleStyle(qtv_mute, R.mipmap.ic_beautify_mute, primaryColor)
                updateToggleStyle(qtv_voice, R.mipmap.ic_beautify_voice, Color.WHITE)
            }
        }
        // 点击有声按钮
        qtv_voice.setOnClickListener {
            val volume = video_filter_player.volume
            // Restores the saved level; nothing changes if the volume already equals it.
            if (volume != savedVolume) {
                video_filter_player.volume = savedVolume
                updateToggleStyle(qtv_mute, R.mipmap.ic_beautify_mute, Color.WHITE)
                updateToggleStyle(qtv_voice, R.mipmap.ic_beautify_voice, primaryColor)
            }
        }
    }

    private fun updateToggleStyle(textView: TextView, resId: Int, color: Int) {
        val d = ContextCompat.getDrawable(this, resId)
        // setCompoundDrawables uses the drawable's own bounds, so they must be set first or the
        // icon has no size.
        d?.setBounds(0, 0, d.minimumWidth, d.minimumHeight)
        d?.setTint(color)
        textView.setCompoundDrawables(null, d, null, null)
        textView.setTextColor(color)
    }

    /**
     * 导出视频到目录使用FFmpeg
     */
    override fun onPostLoad() {
        // 切换到主线程
        back.post {
            // 确认弹框（涂鸦或贴纸是否应用）
            if (video_filter_player.isPlaying || video_filter_player.o()) video_filter_player.pause()
            // Graffiti is resolved before stickers, and the export starts only after both dialogs
            // (if shown) have run their action.
            confirmDiscardGraffiti {
                confirmApplySticker {
                    // 显示进度
                    showLoading("正在导出")
                    // Position 0 in the filter list means no filter, so the current file goes
                    // straight to exportOrFinish.
                    if (mFilterAdapter.checkPosition == 0) {
                        // 导出路径
                        exportOrFinish(mPath)

                    } else {
                        applyFilterExport()
                    }
                }
            }
        }
    }

    /**
     * 是否已更换视频或有涂鸦/贴纸
     *
     * @param path 待导出的视频路径
     */
    private fun exportOrFinish(path: String) {
        // A null or empty path means there is no frame or mask to overlay.
        val overlayPath = captureComposite()
        // 没有任何涂鸦贴纸，直接导出视频
        if (overlayPath == null || overlayPath.isEmpty()) {
            // 没有修改视频，未进行操作
            if (path == this@BeautifyActivity.mPath && !pathChanged) {
                this@BeautifyActivity.runOnUiThread {
                    dismissLoading()
                    this@BeautifyActivity.showErrorToast(back, "未修改视频，无需导出")
                }
            } else {
                saveAndFinish(path)
            }
            return
        }
        // The FFmpeg run is started from the UI thread, since this method can also be reached from
        // the composer's completion callback.
        this@BeautifyActivity.runOnUiThread {
            runOverlayExport(path, overlayPath)
        }
    }

    // Copies the file under a new generated name in the app's video folder. It then scans that
    // file so the media library can list it, and finishes with RESULT_OK.
    private fun saveAndFinish(input: String) {
        // 导出视频不合成贴纸涂鸦
        val outPath =
            App.getContext().videoPath + "/" + FileUtil.createFileName() + ".mp4"
        FileUtil.copyFile(input, outPath)
        MediaUtil.scanFile(this@BeautifyActivity, outPath)
        this@BeautifyActivity.runOnUiThread {
            dismissLoading()
            Toast.makeText(
                this, "导出成功", Toast.LENGTH_SHORT
            ).show()
            setResult(RESULT_OK)
            finish()
        }
    }

    // FFmpeg's overlay filter draws the second input, the transparent PNG, over the first. The PNG
    // was already scaled to the video's size in captureComposite.
    private fun runOverlayExport(inputPath: String, overlayPath: String) {
        val context = App.getContext()
        val outPutPath = (context.videoPath + "/" +
                FileUtil.createFileName() + ".mp4")
        //ffmpeg -i 视频1 -i 视频2 -filter_complex "overlay" 输出
        val commandList: RxFFmpegCommandList = RxFFmpegCommandList()
        commandList.append("-i").append(inputPath).append("-i")
            .append(overlayPath).append("-filter_complex").append("overlay")
            .append(outPutPath)
        // 创建回调，用于处裡FFmpeg结果
        ffmpegSubscriber = object : RxFFmpegSubscriber() {
            // Failure only hides the loading state and shows a toast; the activity stays open.
            override fun onError(message: String?) {
                println("beauty-onError")
                dismissLoading()
                showErrorToast(back,
                    "导出失败，可能视频被处理过或格式支持")

            }

            // On success the new file is scanned and the activity finishes with RESULT_OK.
            override fun onFinish() {
                println("beauty-onFinish")
                dismissLoading()
                Toast.makeText(
                    this@BeautifyActivity, "导出成功", Toast.LENGTH_SHORT
                ).show()
                MediaUtil.scanFile(context, outPutPath)
                setResult(RESULT_OK)
                finish()
            }

            override fun onProgress(progress: Int, progressTime: Long) {
                println("beauty-onProgress: $progress")
            }

            override fun onCancel() {
                println("beauty-onCancel")
            }
        }
        // 执行
        RxFFmpegInvoke.getInstance().runCommandRxJava(commandList.build())
            .subscribe(ffmpegSubscriber)
    }

    // Renders the player's current filter into a new file. On completion that file goes back
    // through exportOrFinish, which overlays or copies it. Because its path differs from mPath, it
    // is always exported.
    private fun applyFilterExport() {
        val params = video_filter_player.getComproserParams()
        params.destPath = (App.getContext().videoPath + "/" + FileUtil.createFileName() + ".mp4")

        val composer = g_2(params)
        composer.h(object : g_2.b {
            override fun a(progress: Double) {
                println("doFilter---onProgress: $progress")
            }

            override fun b() {
                println("doFilter---onCompleted")
                this@BeautifyActivity.exportOrFinish(params.destPath)
            }

            // On failure the partial output file is deleted before the error is shown.
            override fun c(exception: Exception) {
                println("doFilter---onFailed()")
                this@BeautifyActivity.runOnUiThread {
                    dismissLoading()
                    FileUtil.deleteFile(params.destPath)
                    showErrorToast(back,
                        "保存失败！视频格式不支持或被处理过")
                }
            }
        })
        composer.i()
        filterProcessor = composer
    }

    /**
     * 合并已截屏的可见Overlay为PNG。
     *
     * @return 透明背景的叠加图片路径，若无任何Overlay则返回null。
     */
    private fun captureComposite(): String? {
        // Starts from the frame bitmap when it is a BitmapDrawable, then merges in the mask at the
        // video's size if both exist. Returns null when neither is a bitmap.
        var composite: Bitmap? = null
        // 拿到边框和遮罩的bitmap
        val frameBg = v_frame.background
        if (frameBg is BitmapDrawable) composite = frameBg.bitmap

        val maskBg = v_mask.background
        if (maskBg is BitmapDrawable) {
            if (composite != null) {
                composite = BitmapUtil.mergeBitmap(
                    composite, maskBg.bitmap, video_filter_player.videoWidth, video_filter_player.videoHeight
                )
            } else {
                composite = maskBg.bitmap
            }
        }
        if (composite != null) {
            // 调整其的尺寸，适配视频的尺寸，即背景bitmap与视频的比例
            val m = Matrix()
            m.postScale(
                video_filter_player.videoWidth * 1.0f / composite.width,
                video_filter_player.videoHeight * 1.0f / composite.height
            )
            val scaledComposite = Bitmap.createBitmap(
                composite, 0, 0, composite.width, composite.height, m, true
            )
            val context = App.getContext()
            return BitmapUtil.saveBitmap(this, scaledComposite, context.tempDir)
        }
        return null
    }

    /**
     * 涂鸦可见时询问是否应用当前涂鸦，之后执行 action
     */
    private fun confirmDiscardGraffiti(action: () -> Unit) {
        // 涂鸦可见才弹框
        if (graffiti_view.visibility != View.VISIBLE) {
            // Hidden graffiti has nothing pending, so the action runs at once without a dialog.
            action.invoke()
            return
        }
        //弹窗
        QMUIDialog.MessageDialogBuilder(this).apply {
            u(false)
            t(false)
            setMessage("是否应用当前涂鸦")
            // Both choices call d() on graffiti_view and hide it. "Apply" first copies paintBit
            // and merges the copy into the mask.
            addAction("不应用", ConfirmClickListener{
                graffiti_view.d()
                graffiti_view.visibility = View.GONE
                action.invoke()
            })
            addAction("应用", ConfirmClickListener{
                val createBitmap = Bitmap.createBitmap(graffiti_view.paintBit)
                setMaskBitmap(createBitmap)
                graffiti_view.d()
                graffiti_view.visibility = View.GONE
                action.invoke()
            })
        }.show()
    }

    /**
     * 有贴纸时询问是否应用当前修改，之后执行 action
     */
    private fun confirmApplySticker(action: () -> Unit) {

        // 有贴纸才弹框
        if (sticker_view.s()) {
            // When sticker_view.s() returns true, the action runs at once with no dialog.
            action.invoke()
            return
        }
        //弹窗
        QMUIDialog.MessageDialogBuilder(this).apply {
            u(false)
            t(false)
            setMessage("是否应用当前修改")
            addAction("不应用", ConfirmClickListener{
                action.invoke()
            })
            addAction("应用", ConfirmClickListener{
                // The view is locked while createBitmap renders it, then u() is called and the
                // view is unlocked. The rendered stickers live on only in the mask.
                sticker_view.setLocked(true)
                val createBitmap: Bitmap = sticker_view.createBitmap()
                setMaskBitmap(createBitmap)
                sticker_view.u()
                sticker_view.setLocked(false)
                action.invoke()
            })
        }.show()

    }

    /**
     * 设置 mask
     */
    private fun setMaskBitmap(stickerBitmap: Bitmap) {
        // Each applied layer is merged on top of the existing mask at the video's size, so applied
        // stickers and graffiti build up until export.
        val maskBg = v_mask.background
        if (maskBg is BitmapDrawable) {
            val bitmap = BitmapUtil.mergeBitmap(
                maskBg.bitmap, stickerBitmap, video_filter_player.videoWidth, video_filter_player.videoHeight
            )
            v_mask.background = BitmapDrawable(resources, bitmap)
        } else {
            v_mask.background = BitmapDrawable(resources, stickerBitmap)
        }
    }

    // 面板从下往上滑入
    private fun slideUp(view: View) {
        n.i(view, 200, null, true, e_2.BOTTOM_TO_TOP)
    }

    // 面板从上往下滑出
    private fun slideDown(view: View) {
        n.j(view, 200, null, true, e_2.TOP_TO_BOTTOM)
    }

    // Returns 21 colours: black and white first, then 19 parsed hex values. Each adapter gets its
    // own new list.
    private fun buildColorList(): ArrayList<Int> {
        val list = ArrayList<Int>()
        list.add(Color.BLACK)
        list.add(Color.WHITE)
        val colors = arrayOf(
            "#f44336",
            "#e91e63",
            "#9c27b0",
            "#673ab7",
            "#3f51b5",
            "#2196f3",
            "#03a9f4",
            "#00bcd4",
            "#009688",
            "#4caf50",
            "#8bc34a",
            "#cddc39",
            "#ffeb3b",
            "#ffc107",
            "#ff9800",
            "#ff5722",
            "#795548",
            "#9e9e9e",
            "#607d8b"
        )
        for (s in colors) list.add(Color.parseColor(s))
        return list

    }

    // Panels are checked in this order and at most one slides down. super.handleBackPressed() is
    // called in every case.
    override fun handleBackPressed() {

        if (cl_filter.visibility == View.VISIBLE) {
            slideDown(cl_filter)
        } else if (cl_frame.visibility == View.VISIBLE) {
            slideDown(cl_frame)
        } else if (cl_sticker.visibility == View.VISIBLE) {
            slideDown(cl_sticker)
        } else if (cl_text.visibility == View.VISIBLE) {
            slideDown(cl_text)
        } else if (cl_graffiti.visibility == View.VISIBLE) {
            slideDown(cl_graffiti)
        }
        super.handleBackPressed()

    }

    // Removing message 0 stops the progress loop from touching views after destroy. The FFmpeg
    // subscription is disposed and the filter composer has f() called on it.
    override fun onDestroy() {
        video_filter_player?.N()
        playHandler.removeMessages(0)
        ffmpegSubscriber?.dispose()
        filterProcessor?.f()
        super.onDestroy()
    }

    // Playback pauses whenever the activity leaves the foreground, including while the mosaic
    // screen is open.
    override fun onPause() {
        super.onPause()
        video_filter_player.pause()
    }


}
