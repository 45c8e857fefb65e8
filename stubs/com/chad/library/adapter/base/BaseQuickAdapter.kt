// Stand-in for BaseRecyclerViewAdapterHelper's BaseQuickAdapter: a RecyclerView adapter over a data list, one item layout, header/footer rows, item clicks.
package com.chad.library.adapter.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class BaseQuickAdapter<T, VH : BaseViewHolder> @JvmOverloads constructor(
    private val layoutResId: Int,
    data: MutableList<T>? = null
) : RecyclerView.Adapter<VH>() {

    /** The shown items; the adapter keeps the list it was given (no copy). */
    var data: MutableList<T> = data ?: arrayListOf()
        private set

    private var headerLayout: LinearLayout? = null
    private var footerLayout: LinearLayout? = null
    private var onItemClickListener: OnItemClickListener? = null
    private var recyclerView: RecyclerView? = null

    /** The context of the RecyclerView showing this adapter. */
    val context: Context
        get() = checkNotNull(recyclerView) { "The adapter is not attached to a RecyclerView yet" }.context

    private val headerLayoutCount: Int get() = if (headerLayout == null) 0 else 1

    private val footerLayoutCount: Int get() = if (footerLayout == null) 0 else 1

    /** Draws one data item into its holder. */
    protected abstract fun convert(holder: VH, item: T)

    open fun getItem(position: Int): T = data[position]

    /** The index of the item in data, or -1. */
    open fun getItemPosition(item: T?): Int = if (item == null) -1 else data.indexOf(item)

    /** Replaces the items and redraws the list. */
    open fun setNewData(list: MutableList<T>?) {
        data = list ?: arrayListOf()
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        onItemClickListener = listener
    }

    /** Rows are: the header row (if any), the data items, the footer row (if any). */
    override fun getItemCount(): Int = headerLayoutCount + data.size + footerLayoutCount

    override fun getItemViewType(position: Int): Int = when {
        position < headerLayoutCount -> HEADER_VIEW
        position >= headerLayoutCount + data.size -> FOOTER_VIEW
        else -> 0
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        if (viewType == HEADER_VIEW || viewType == FOOTER_VIEW) {
            val layout = if (viewType == HEADER_VIEW) headerLayout!! else footerLayout!!
            (layout.parent as? ViewGroup)?.removeView(layout)
            return BaseViewHolder(layout) as VH
        }
        val holder = BaseViewHolder(LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)) as VH
        holder.itemView.setOnClickListener { v ->
            val position = holder.adapterPosition
            if (position != RecyclerView.NO_POSITION) {
                onItemClickListener?.onItemClick(this, v, position - headerLayoutCount)
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        if (getItemViewType(position) == 0) {
            convert(holder, getItem(position - headerLayoutCount))
        }
    }

    /** Takes a data position (the header row is skipped). */
    override fun notifyItemChanged(position: Int) {
        super.notifyItemChanged(position + headerLayoutCount)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }

    /** Adds a view to the header row (laid out in the given orientation); returns its index there. */
    @JvmOverloads
    fun addHeaderView(view: View, index: Int = -1, orientation: Int = LinearLayout.VERTICAL): Int {
        val layout = headerLayout ?: createRowLayout(view.context, orientation).also { headerLayout = it }
        return addToRow(layout, view, index)
    }

    /** Adds a view to the footer row (laid out in the given orientation); returns its index there. */
    @JvmOverloads
    fun addFooterView(view: View, index: Int = -1, orientation: Int = LinearLayout.VERTICAL): Int {
        val layout = footerLayout ?: createRowLayout(view.context, orientation).also { footerLayout = it }
        return addToRow(layout, view, index)
    }

    private fun createRowLayout(context: Context, orientation: Int) = LinearLayout(context).apply {
        this.orientation = orientation
        layoutParams = if (orientation == LinearLayout.VERTICAL)
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        else
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    private fun addToRow(layout: LinearLayout, view: View, index: Int): Int {
        val at = if (index < 0 || index > layout.childCount) layout.childCount else index
        layout.addView(view, at)
        // The first view makes the row appear, which shifts the rows after it.
        if (layout.childCount == 1) notifyDataSetChanged()
        return at
    }

    companion object {
        private const val HEADER_VIEW = 0x10000111
        private const val FOOTER_VIEW = 0x10000333
    }
}
