// Stand-in for the Kotlin Android Extensions synthetic accessors of activity_beautify: one view lookup per id.
package kotlinx.android.synthetic.main.activity_beautify

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bridafen.prettyup.video.R
import com.bridafen.prettyup.video.view.MyHorizontalScrollView
import com.marvhong.videoeffect.FilterVideoPlayer
import com.marvhong.videoeffect.GraffitiView
import com.marvhong.videoeffect.stickers.StickerView
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton

/**
 * Every access calls findViewById again, with no per-activity view cache like the one the Kotlin
 * Android Extensions plugin keeps. An id missing from the layout throws NullPointerException here
 * as soon as it is read, where the plugin's accessor would give back a null view.
 */
private fun <T : View> Activity.v(id: Int): T = findViewById<T>(id)!!

val Activity.back: QMUIAlphaImageButton get() = v(R.id.back)
val Activity.selectVideo: QMUIAlphaImageButton get() = v(R.id.selectVideo)
val Activity.playStart: QMUIAlphaImageButton get() = v(R.id.playStart)
val Activity.fl_beautify: FrameLayout get() = v(R.id.fl_beautify)
val Activity.video_filter_player: FilterVideoPlayer get() = v(R.id.video_filter_player)
val Activity.v_frame: View get() = v(R.id.v_frame)
val Activity.v_mask: View get() = v(R.id.v_mask)
val Activity.sticker_view: StickerView get() = v(R.id.sticker_view)
val Activity.graffiti_view: GraffitiView get() = v(R.id.graffiti_view)
val Activity.tv_time: TextView get() = v(R.id.tv_time)
val Activity.qtv_mute: TextView get() = v(R.id.qtv_mute)
val Activity.qtv_voice: TextView get() = v(R.id.qtv_voice)
val Activity.horizontalScrollView: MyHorizontalScrollView get() = v(R.id.horizontalScrollView)
val Activity.ll_beautify_frame: LinearLayout get() = v(R.id.ll_beautify_frame)
val Activity.filter: TextView get() = v(R.id.filter)
val Activity.frame: TextView get() = v(R.id.frame)
val Activity.sticker: TextView get() = v(R.id.sticker)
val Activity.fontUse: TextView get() = v(R.id.fontUse)
val Activity.water: TextView get() = v(R.id.water)
val Activity.mosaic: TextView get() = v(R.id.mosaic)
val Activity.bannerView: FrameLayout get() = v(R.id.bannerView)
val Activity.cl_filter: LinearLayout get() = v(R.id.cl_filter)
val Activity.filterBack: TextView get() = v(R.id.filterBack)
val Activity.filterDone: TextView get() = v(R.id.filterDone)
val Activity.recycler_filter: RecyclerView get() = v(R.id.recycler_filter)
val Activity.cl_frame: LinearLayout get() = v(R.id.cl_frame)
val Activity.frameBack: TextView get() = v(R.id.frameBack)
val Activity.frameDone: TextView get() = v(R.id.frameDone)
val Activity.recycler_frame: RecyclerView get() = v(R.id.recycler_frame)
val Activity.cl_sticker: LinearLayout get() = v(R.id.cl_sticker)
val Activity.stickerBack: TextView get() = v(R.id.stickerBack)
val Activity.stickerDone: TextView get() = v(R.id.stickerDone)
val Activity.recycler_sticker: RecyclerView get() = v(R.id.recycler_sticker)
val Activity.cl_text: LinearLayout get() = v(R.id.cl_text)
val Activity.fontBack: TextView get() = v(R.id.fontBack)
val Activity.fontAdd: TextView get() = v(R.id.fontAdd)
val Activity.fontDone: TextView get() = v(R.id.fontDone)
val Activity.recycler_typeface: RecyclerView get() = v(R.id.recycler_typeface)
val Activity.recycler_color: RecyclerView get() = v(R.id.recycler_color)
val Activity.sb_opacity: SeekBar get() = v(R.id.sb_opacity)
val Activity.tv_opacity_v: TextView get() = v(R.id.tv_opacity_v)
val Activity.cl_graffiti: LinearLayout get() = v(R.id.cl_graffiti)
val Activity.graffitiBack: TextView get() = v(R.id.graffitiBack)
val Activity.graffitiDone: TextView get() = v(R.id.graffitiDone)
val Activity.recycler_color_graffiti: RecyclerView get() = v(R.id.recycler_color_graffiti)
val Activity.qtv_eraser: TextView get() = v(R.id.qtv_eraser)
val Activity.sb_size: SeekBar get() = v(R.id.sb_size)
