// Stand-in for BaseRecyclerViewAdapterHelper's BaseViewHolder: finds views of an item by id and sets them, returning itself.
package com.chad.library.adapter.base.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    fun <T : View> getView(viewId: Int): T =
        itemView.findViewById(viewId) ?: throw IllegalStateException("No view found with id $viewId")

    fun setImageResource(viewId: Int, imageResId: Int): BaseViewHolder = apply {
        getView<android.widget.ImageView>(viewId).setImageResource(imageResId)
    }

    fun setBackgroundColor(viewId: Int, color: Int): BaseViewHolder = apply {
        getView<View>(viewId).setBackgroundColor(color)
    }

    /** Hidden views keep their space (INVISIBLE). */
    fun setVisible(viewId: Int, isVisible: Boolean): BaseViewHolder = apply {
        getView<View>(viewId).visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
    }

    fun setGone(viewId: Int, isGone: Boolean): BaseViewHolder = apply {
        getView<View>(viewId).visibility = if (isGone) View.GONE else View.VISIBLE
    }
}
