/*
 * Lists colour swatches: each row's background is painted with its colour int, and a second view
 * appears only on the row whose position equals selectedPosition.
 */
package com.bridafen.prettyup.video.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bridafen.prettyup.video.R;

import java.util.List;

public class ColorPickerAdapter extends SingleSelectAdapter<Integer, BaseViewHolder> {

    public ColorPickerAdapter(List<Integer> data) {
        super(R.layout.item_color, data);
        // The second colour starts selected. With fewer than two colours, getBaseCheckData returns
        // null.
        selectedPosition = 1;
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer color) {
        helper.setBackgroundColor(R.id.v_item1, color);
        // The marker visibility is worked out again on every bind, so updateCheck only needs to
        // refresh the old and new rows.
        helper.setVisible(R.id.v_item2, getItemPosition(color) == selectedPosition);
    }


}
