/*
 * Base for lists with one selected row, tracked as a position index that subclasses read in
 * convert to draw the checked state.
 */
package com.bridafen.prettyup.video.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public abstract class SingleSelectAdapter<T, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> {

    /**
     * Defaults to 0 unless a subclass sets it; getBaseCheckData returns null when it is outside
     * the list.
     */
    protected int selectedPosition;

    public SingleSelectAdapter(int layoutResId) {
        super(layoutResId);
    }

    public SingleSelectAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public T getBaseCheckData() {
        if (selectedPosition >= 0 && selectedPosition < getItemCount()) {
            return getItem(selectedPosition);
        }
        return null;
    }

    public int getCheckPosition() {
        return selectedPosition;
    }

    /**
     * Example: with 5 items and position 1 selected, updateCheck(3) stores 3, rebinds rows 1 and
     * 3, and returns true; updateCheck(1) or updateCheck(5) returns false and changes nothing.
     */
    public boolean updateCheck(int selectedPosition) {
        if (this.selectedPosition == selectedPosition) {
            return false;
        }

        if (selectedPosition > getItemCount() - 1) {
            return false;
        }

        int lastSelectedPosition = this.selectedPosition;

        this.selectedPosition = selectedPosition;

        // The old row must be rebound as well, or it would keep drawing as selected.
        notifyItemChanged(lastSelectedPosition);

        notifyItemChanged(this.selectedPosition);

        return true;
    }
}
