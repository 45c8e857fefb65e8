/*
 * Media picker grid in which the adapter is its own item click listener and keeps the chosen items
 * in selectedMedia. A click toggles an item: tapping a selected item removes it, and tapping a new
 * one adds it unless maxCount has been reached. With maxCount 1 a new tap replaces the previous
 * choice, while at any other full count the OnLimitListener is told and nothing changes. convert
 * reads selectedMedia to set each checkbox, so every change is followed by notifyItemChanged on
 * the affected rows.
 */
package com.bridafen.prettyup.video.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bridafen.prettyup.video.R;
import com.bridafen.prettyup.video.entity.MediaModel;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;

import java.util.ArrayList;
import java.util.List;

public class PickerMediaAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> implements OnItemClickListener {
    private final int maxCount;
    private final ArrayList<MediaModel> selectedMedia = new ArrayList<>();

    public PickerMediaAdapter(List<MediaModel> data, int maxCount) {
        super(R.layout.item_picker_media, data);
        this.setOnItemClickListener(this);
        this.maxCount = maxCount;
    }

    /**
     * The given list is copied into the adapter's own list, so later clicks do not change the
     * caller's list.
     */
    public PickerMediaAdapter(List<MediaModel> data, int maxCount, ArrayList<MediaModel> selectedMedia) {
        super(R.layout.item_picker_media, data);
        this.setOnItemClickListener(this);
        this.maxCount = maxCount;
        this.selectedMedia.clear();
        this.selectedMedia.addAll(selectedMedia);
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaModel item) {

        QMUIRadiusImageView2 qmuiRadiusImageView2 = helper.getView(R.id.qiv2_item);
        // Flag 1 shows the built-in audio icon, centred; any other flag loads the item's path with
        // Glide and crops it.
        if (item.getFlag() == 1) {
            qmuiRadiusImageView2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            qmuiRadiusImageView2.setImageResource(R.drawable.icon_audio);
        } else {
            qmuiRadiusImageView2.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(getContext()).load(item.getPath()).into(qmuiRadiusImageView2);
        }

        CheckBox checkBox = helper.getView(R.id.cb_item);
        checkBox.clearFocus();
        checkBox.setChecked(selectedMedia.contains(item));

        TextView tv_duration = helper.getView(R.id.tv_item);

        // The duration is hidden only for flag 0, and every other flag shows getDuration's text.
        if (item.getFlag() == 0) {
            tv_duration.setVisibility(View.GONE);
        } else {
            tv_duration.setVisibility(View.VISIBLE);
            tv_duration.setText(item.getDuration());
        }

    }

    public ArrayList<MediaModel> getSelectedMedia() {
        // Returns the live list, not a copy, so changes made by the caller alter which checkboxes
        // are checked on the next rebind.
        return selectedMedia;
    }

    private OnLimitListener limitListener;

    public void setOnLimitListener(OnLimitListener limitListener) {
        this.limitListener = limitListener;
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        MediaModel item = getItem(position);
        if (selectedMedia.contains(item)) {
            selectedMedia.remove(item);
        } else {
            // Example with maxCount 1: item A at row 2 is selected and B at row 5 is tapped; A's
            // row is found, the list is cleared, row 2 is rebound unchecked, then B is added and
            // row 5 is rebound.
            if (maxCount == 1 && selectedMedia.size() == maxCount) {
                MediaModel model = selectedMedia.get(0);
                int lastSelected = getItemPosition(model);
                selectedMedia.clear();
                notifyItemChanged(lastSelected);
            } else if (selectedMedia.size() == maxCount) {
                if (limitListener != null) {
                    limitListener.onLimitReached();
                }
                return;
            }
            selectedMedia.add(item);
        }
        notifyItemChanged(position);
    }

    public interface OnLimitListener {

        void onLimitReached();

    }
}
