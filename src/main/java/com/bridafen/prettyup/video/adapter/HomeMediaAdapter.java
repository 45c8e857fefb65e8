/*
 * Home grid that starts empty, loads each MediaModel's path with Glide into a rounded image, and
 * shows an extra marker view unless the item's flag is 0.
 */
package com.bridafen.prettyup.video.adapter;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bridafen.prettyup.video.R;
import com.bridafen.prettyup.video.entity.MediaModel;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;

public class HomeMediaAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> {

    public HomeMediaAdapter() {
        super(R.layout.item_home);
    }


    @Override
    protected void convert(BaseViewHolder helper, MediaModel mediaModel) {
        QMUIRadiusImageView2 qiv = helper.getView(R.id.qiv2_item);
        Glide.with(getContext()).load(mediaModel.getPath()).into(qiv);
        // setGone with true hides the view, so the marker shows for every flag except 0.
        helper.setGone(R.id.iv_item, mediaModel.getFlag() == 0);
    }
}
