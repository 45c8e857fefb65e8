/*
 * Lists the filters from FilterModel.loadFilter with their icon and title, drawing the title of
 * the selected filter in the colour passed to the constructor.
 */
package com.bridafen.prettyup.video.adapter;

import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bridafen.prettyup.video.R;
import com.bridafen.prettyup.video.entity.FilterModel;

public class FilterAdapter extends SingleSelectAdapter<FilterModel, BaseViewHolder> {
    private final int selectedColor;

    public FilterAdapter(int selectedColor) {
        super(R.layout.item_filter, FilterModel.loadFilter());
        // The first filter starts selected.
        selectedPosition = 0;
        this.selectedColor = selectedColor;
    }

    @Override
    protected void convert(BaseViewHolder helper, FilterModel filterModel) {
        helper.setImageResource(R.id.qiv2_item, filterModel.getIcon());
        TextView tvTitle = helper.getView(R.id.tv_item);
        tvTitle.setText(filterModel.getTitle());
        // The selected row takes selectedColor and every other row is white, so a change of
        // selection needs both rows rebound.
        tvTitle.setTextColor(selectedPosition == getItemPosition(filterModel) ? selectedColor : Color.WHITE);
    }


}
