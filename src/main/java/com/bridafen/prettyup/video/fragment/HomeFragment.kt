/*
 * Shows the home screen: a banner carousel, three action buttons and a two-column grid of saved
 * images and videos. Each button opens the media picker with a request code. The picker callback
 * routes that code to an editing activity, which is started through resultLauncher. When that
 * activity returns RESULT_OK, the grid reloads after a short delay. Both launchers are registered
 * in onAttach, before lazyLoad wires up the buttons that use them, and loadMedia merges images and
 * videos newest first before refreshing the adapter and the empty-state label.
 */
package com.bridafen.prettyup.video.fragment

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bridafen.prettyup.video.App
import com.bridafen.prettyup.video.R
import com.bridafen.prettyup.video.ViewIds
import com.bridafen.prettyup.video.activity.BeautifyActivity
import com.bridafen.prettyup.video.activity.SimplePicture
import com.bridafen.prettyup.video.activity.SimplePlayer
import com.bridafen.prettyup.video.activity.ToGifActivity
import com.bridafen.prettyup.video.activity.ToVideoActivity
import com.bridafen.prettyup.video.adapter.BannerImageAdapter
import com.bridafen.prettyup.video.adapter.HomeMediaAdapter
import com.bridafen.prettyup.video.base.BaseFragment
import com.bridafen.prettyup.video.entity.MediaModel
import com.bridafen.prettyup.video.entity.PickerMediaParameter
import com.bridafen.prettyup.video.util.MediaUtil
import com.bridafen.prettyup.video.view.MyBanner
import com.bridafen.prettyup.video.view.PickerMediaContract
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.youth.banner.indicator.RectangleIndicator
import lib.display.core.util.DensityUtil
import com.bridafen.prettyup.video.util.PermissionUtil

class HomeFragment : BaseFragment() {
    /**
     * Created in lazyLoad. loadMedia and updateEmptyView both read it, so they assume lazyLoad has
     * already run.
     */
    private lateinit var mAdapter: HomeMediaAdapter

    // 选择媒体控件
    private lateinit var pickerMedia: ActivityResultLauncher<PickerMediaParameter>

    // 返回数据控件
    private lateinit var resultLauncher: ActivityResultLauncher<Intent>

    override fun getLayoutId(): Int = R.layout.fragment_home

    override fun lazyLoad() {
        requireView().findViewById<QMUITopBarLayout>(ViewIds.topBar).setTitle(R.string.app_name)
        val images = arrayListOf(R.mipmap.ic_banner1, R.mipmap.ic_banner2, R.mipmap.ic_banner3)
        requireView().findViewById<MyBanner>(ViewIds.banner)
            .addBannerLifecycleObserver(this)
            .setAdapter(BannerImageAdapter(images))
            .setBannerGalleryMZ(DensityUtil.dp2px(context, 8), 0.9f)
            .setIndicator(RectangleIndicator(context))
        requireView().findViewById<QMUIAlphaImageButton>(ViewIds.qib_beautify).setOnClickListener {
            // Request code 1 is matched in the pickerMedia callback, which passes the first picked
            // item's path to BeautifyActivity.
            pickerMedia.launch(PickerMediaParameter().video().requestCode(1))
        }
        requireView().findViewById<QMUIAlphaImageButton>(ViewIds.qib_to_video).setOnClickListener {
            // Request code 2 asks for between 2 and 50 items and hands the whole selection to
            // ToVideoActivity.
            pickerMedia.launch(PickerMediaParameter().min(2).max(50).requestCode(2))
        }
        requireView().findViewById<QMUIAlphaImageButton>(ViewIds.qib_to_gif).setOnClickListener {
            // Request code 3 also picks a video, but the callback sends its first path to
            // ToGifActivity instead.
            pickerMedia.launch(PickerMediaParameter().video().requestCode(3))
        }
        mAdapter = HomeMediaAdapter().apply {
            setOnItemClickListener { _, _, position ->
                val item = getItem(position)
                // Flag 0 opens the picture viewer. Any other flag value is treated as a video and
                // opens the player.
                if (item.flag == 0) {
                    SimplePicture.start(context, item.path)
                } else {
                    SimplePlayer.start(context, item.path)
                }
            }
        }
        requireView().findViewById<RecyclerView>(ViewIds.recycler_home).apply {
            layoutManager = GridLayoutManager(context, 2)
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            adapter = mAdapter
        }
        loadMedia()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Activity Result launchers must be registered before the fragment reaches STARTED, which
        // is why both are created here rather than in lazyLoad.
        resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                // Only RESULT_OK triggers a reload, and it is posted on the top bar to run 500 ms
                // later.
                requireView().findViewById<QMUITopBarLayout>(ViewIds.topBar).postDelayed({
                    loadMedia()
                }, 500)
            }
        }
        pickerMedia = registerForActivityResult(PickerMediaContract()) {
            // If the user picked nothing, isPicker is false and nothing is launched. Request codes
            // other than 1, 2 and 3 are ignored as well.
            if (it.isPicker) {
                when (it.requestCode) {
                    1 -> {
                        resultLauncher.launch(
                            BeautifyActivity.createIntent(
                                context,
                                it.resultData[0].path
                            )
                        )
                    }
                    2 -> {
                        resultLauncher.launch(
                            ToVideoActivity.createIntent(
                                context,
                                it.resultData
                            )
                        )
                    }
                    3 -> {
                        resultLauncher.launch(
                            ToGifActivity.createIntent(
                                context,
                                it.resultData[0].path
                            )
                        )
                    }
                }
            }
        }
    }

    private fun updateEmptyView() {
        requireView().findViewById<TextView>(ViewIds.tv_empty)
            .visibility = if (mAdapter.itemCount > 0) View.GONE else View.VISIBLE
    }

    private fun loadMedia() {
        // Without all-files access the media is not read. The empty label then reflects whatever
        // the adapter already holds.
        if (!PermissionUtil.hasPermission(context, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            updateEmptyView()
            return
        }
        val medias = arrayListOf<MediaModel>()
        // Images load first and videos load inside the image callback. Both lists are therefore in
        // medias before the adapter receives it.
        MediaUtil.loadImages(
            activity, App.getContext().imagePath,
            object : MediaUtil.Callback {
                override fun onResult(list: ArrayList<MediaModel>) {
                    medias.addAll(list)
                    MediaUtil.loadVideos(activity, App.getContext().videoPath,
                        object : MediaUtil.Callback {
                            override fun onResult(list: ArrayList<MediaModel>) {
                                medias.addAll(list)
                                // A list of zero or one item is already in order.
                                if (medias.size > 1) {
                                    // Sorts newest first by file modification time. For example, a
                                    // video modified after every image appears at the top of the
                                    // grid.
                                    medias.sortWith(ModifiedTimeComparator())
                                }
                                mAdapter.setNewData(medias)
                                updateEmptyView()
                            }
                        })
                }
            })
    }
}
