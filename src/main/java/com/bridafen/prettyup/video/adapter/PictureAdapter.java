/*
 * Grid of pictures that starts empty and loads each MediaModel's path with Glide into the row's
 * ImageView.
 */
package com.bridafen.prettyup.video.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bridafen.prettyup.video.R;
import com.bridafen.prettyup.video.entity.MediaModel;

public class PictureAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> {

    public PictureAdapter() {
        super(R.layout.item_picture);
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaModel item) {
        ImageView iv = helper.getView(R.id.iv_item);
        Glide.with(getContext()).load(item.getPath()).into(iv);

    }
}
