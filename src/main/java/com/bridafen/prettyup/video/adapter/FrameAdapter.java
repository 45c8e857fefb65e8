/*
 * Lists frame choices, showing only each FrameModel's icon, either from FrameModel.loadFrame or
 * from a caller-supplied list.
 */
package com.bridafen.prettyup.video.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bridafen.prettyup.video.R;
import com.bridafen.prettyup.video.entity.FrameModel;

import java.util.List;

public class FrameAdapter extends BaseQuickAdapter<FrameModel, BaseViewHolder> {

    public FrameAdapter() {
        // The no-argument constructor fills the list from FrameModel.loadFrame.
        this(FrameModel.loadFrame());
    }

    public FrameAdapter(List<FrameModel> data) {
        super(R.layout.item_frame, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FrameModel item) {
        helper.setImageResource(R.id.iv_item, item.getIcon());
    }
}
