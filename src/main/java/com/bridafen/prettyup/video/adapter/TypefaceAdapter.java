/*
 * Lists typefaces as sample text, with the selected row drawn on the checked background image.
 */
package com.bridafen.prettyup.video.adapter;

import android.graphics.Typeface;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bridafen.prettyup.video.R;

public class TypefaceAdapter extends SingleSelectAdapter<Typeface, BaseViewHolder> {

    public TypefaceAdapter() {
        // Starts with no data; because selectedPosition defaults to 0, the first typeface added
        // shows as selected.
        super(R.layout.item_typeface);
    }

    @Override
    protected void convert(BaseViewHolder helper, Typeface item) {
        TextView tvTypefacePlay = helper.getView(R.id.tv_item);
        tvTypefacePlay.setTypeface(item);
        // The background is chosen again on every bind, so updateCheck's two row refreshes move
        // the highlight.
        tvTypefacePlay.setBackgroundResource(getItemPosition(item) == selectedPosition ? R.mipmap.ic_typeface_item_check : R.mipmap.ic_typeface_item);

    }
}
