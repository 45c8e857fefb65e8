// Stand-in for AndroidX RecyclerView: a scrolling ViewGroup that keeps one bound view per adapter item (list or grid).
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int NO_POSITION = -1;

    private Adapter adapter;
    private LayoutManager layoutManager;
    private ItemAnimator itemAnimator = new SimpleItemAnimator();
    // One holder per adapter position, in child order (getChildAt(i) is position i); reused by position like recycled ones.
    private final List<ViewHolder> holders = new ArrayList<>();
    // Start of each slot (item in layout order) along the scrolling axis, and the length of all content along it.
    private int[] starts = new int[0];
    private int contentLength;
    private int pendingPosition = NO_POSITION;
    private final OverScroller scroller;
    private final int touchSlop;
    private VelocityTracker velocity;
    private float lastTouch;
    private boolean dragging;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setLayoutManager(LayoutManager layout) {
        layoutManager = layout;
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.host = null;
            this.adapter.onDetachedFromRecyclerView(this);
        }
        this.adapter = adapter;
        holders.clear();
        removeAllViews();
        if (adapter != null) {
            adapter.host = this;
            adapter.onAttachedToRecyclerView(this);
        }
        rebuild();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public ItemAnimator getItemAnimator() {
        return itemAnimator;
    }

    public void setItemAnimator(ItemAnimator animator) {
        itemAnimator = animator;
    }

    /** Brings the item at this position to the start of the visible area (after the next layout). */
    public void scrollToPosition(int position) {
        pendingPosition = position;
        scroller.forceFinished(true);
        requestLayout();
    }

    /** Creates or reuses a holder for every adapter position and binds it. */
    void rebuild() {
        // Every adapter position is created and bound here at once, and again on every
        // notifyDataSetChanged, unlike AndroidX, which binds only the items in view during a later
        // layout pass.
        List<ViewHolder> old = new ArrayList<>(holders);
        holders.clear();
        removeAllViews();
        int count = adapter == null ? 0 : adapter.getItemCount();
        for (int i = 0; i < count; i++) {
            int type = adapter.getItemViewType(i);
            ViewHolder holder = i < old.size() && old.get(i).itemViewType == type ? old.get(i) : adapter.createViewHolder(this, type);
            adapter.bindViewHolder(holder, i);
            holders.add(holder);
            addView(holder.itemView);
        }
    }

    void rebind(int position) {
        if (position < 0 || position >= holders.size()) {
            return;
        }
        if (adapter.getItemViewType(position) == holders.get(position).itemViewType) {
            adapter.bindViewHolder(holders.get(position), position);
        } else {
            rebuild();
        }
    }

    private boolean vertical() {
        // With no LayoutManager, items are still laid out as a vertical list, unlike AndroidX,
        // which skips layout and shows nothing.
        return layoutManager == null || layoutManager.orientation == VERTICAL;
    }

    private int spans() {
        return layoutManager == null ? 1 : Math.max(1, layoutManager.spanCount);
    }

    /** The slot of an item in layout order (reverse layout turns the order round). */
    private int slot(int position) {
        return layoutManager != null && layoutManager.reverse ? holders.size() - 1 - position : position;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        boolean vertical = vertical();
        int spans = spans();
        int crossSpec = vertical ? widthSpec : heightSpec;
        int mainSpec = vertical ? heightSpec : widthSpec;
        int crossPad = vertical ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        int mainPad = vertical ? getPaddingTop() + getPaddingBottom() : getPaddingLeft() + getPaddingRight();
        int cell = Math.max(0, MeasureSpec.getSize(crossSpec) - crossPad) / spans;
        int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.getMode(crossSpec));
        int n = holders.size();
        int[] lengths = new int[n];
        int crossMax = 0;
        for (int i = 0; i < n; i++) {
            View child = holders.get(i).itemView;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int crossMargins = vertical ? lp.leftMargin + lp.rightMargin : lp.topMargin + lp.bottomMargin;
            int mainMargins = vertical ? lp.topMargin + lp.bottomMargin : lp.leftMargin + lp.rightMargin;
            int cs = getChildMeasureSpec(cellSpec, crossMargins, vertical ? lp.width : lp.height);
            int ms = mainAxisSpec(mainSpec, mainPad + mainMargins, vertical ? lp.height : lp.width);
            if (vertical) {
                child.measure(cs, ms);
            } else {
                child.measure(ms, cs);
            }
            lengths[slot(i)] = (vertical ? child.getMeasuredHeight() : child.getMeasuredWidth()) + mainMargins;
            crossMax = Math.max(crossMax, spans * ((vertical ? child.getMeasuredWidth() : child.getMeasuredHeight()) + crossMargins));
        }
        // Slots go row by row (a row holds `spans` items); a row is as long as its longest item.
        starts = new int[n];
        int offset = 0;
        for (int row = 0; row * spans < n; row++) {
            int rowLength = 0;
            for (int s = row * spans; s < Math.min(n, (row + 1) * spans); s++) {
                starts[s] = offset;
                rowLength = Math.max(rowLength, lengths[s]);
            }
            offset += rowLength;
        }
        contentLength = offset;
        int cross = crossMax + crossPad;
        int main = contentLength + mainPad;
        setMeasuredDimension(resolveSize(vertical ? cross : main, widthSpec), resolveSize(vertical ? main : cross, heightSpec));
    }

    /** Along the scrolling axis an item keeps its own size (wrap content measures it unbounded). */
    private static int mainAxisSpec(int parentSpec, int padding, int childSize) {
        if (childSize >= 0) {
            return MeasureSpec.makeMeasureSpec(childSize, MeasureSpec.EXACTLY);
        }
        int mode = MeasureSpec.getMode(parentSpec);
        if (childSize == LayoutParams.MATCH_PARENT && mode != MeasureSpec.UNSPECIFIED) {
            return MeasureSpec.makeMeasureSpec(Math.max(0, MeasureSpec.getSize(parentSpec) - padding), mode);
        }
        return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        boolean vertical = vertical();
        int spans = spans();
        int cell = ((vertical ? getWidth() - getPaddingLeft() - getPaddingRight() : getHeight() - getPaddingTop() - getPaddingBottom())) / spans;
        for (int i = 0; i < holders.size(); i++) {
            int slot = slot(i);
            View child = holders.get(i).itemView;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int x, y;
            if (vertical) {
                x = getPaddingLeft() + (slot % spans) * cell + lp.leftMargin;
                y = getPaddingTop() + starts[slot] + lp.topMargin;
            } else {
                x = getPaddingLeft() + starts[slot] + lp.leftMargin;
                y = getPaddingTop() + (slot % spans) * cell + lp.topMargin;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
        }
        int target = vertical ? getScrollY() : getScrollX();
        if (pendingPosition != NO_POSITION) {
            target = pendingPosition >= 0 && pendingPosition < holders.size() ? starts[slot(pendingPosition)] : target;
            pendingPosition = NO_POSITION;
        }
        scrollToOffset(target);
    }

    private int maxScroll() {
        int view = vertical() ? getHeight() - getPaddingTop() - getPaddingBottom() : getWidth() - getPaddingLeft() - getPaddingRight();
        return Math.max(0, contentLength - view);
    }

    private void scrollToOffset(int offset) {
        offset = Math.max(0, Math.min(offset, maxScroll()));
        if (vertical()) {
            scrollTo(0, offset);
        } else {
            scrollTo(offset, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        trackTouch(e);
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        trackTouch(e);
        return true;
    }

    /** Drags scroll the content once they pass the touch slop; lifting the finger flings it with the scroller. */
    private void trackTouch(MotionEvent e) {
        float pos = vertical() ? e.getY() : e.getX();
        if (velocity == null) {
            velocity = VelocityTracker.obtain();
        }
        velocity.addMovement(e);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastTouch = pos;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(pos - lastTouch) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    scrollToOffset(scrollOffset() + Math.round(lastTouch - pos));
                    lastTouch = pos;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    velocity.computeCurrentVelocity(1000);
                    int v = -Math.round(vertical() ? velocity.getYVelocity() : velocity.getXVelocity());
                    scroller.fling(scrollOffset(), 0, v, 0, 0, maxScroll(), 0, 0);
                    postInvalidateOnAnimation();
                }
                dragging = false;
                velocity.recycle();
                velocity = null;
                break;
        }
    }

    private int scrollOffset() {
        return vertical() ? getScrollY() : getScrollX();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollToOffset(scroller.getCurrX());
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Item LayoutParams are plain MarginLayoutParams here, while AndroidX uses
        // RecyclerView.LayoutParams, so a cast of an item's params to that type would throw here.
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Defaults follow the orientation here; AndroidX asks the LayoutManager, and
        // LinearLayoutManager gives wrap content both ways.
        return vertical() ? new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                : new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    /**
     * An adapter tracks only the RecyclerView it was set on last, so notifications reach just that
     * one; AndroidX notifies every RecyclerView using the adapter.
     */
    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView host;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final VH createViewHolder(ViewGroup parent, int viewType) {
            VH holder = onCreateViewHolder(parent, viewType);
            holder.itemViewType = viewType;
            return holder;
        }

        public final void bindViewHolder(VH holder, int position) {
            holder.position = position;
            onBindViewHolder(holder, position);
        }

        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        }

        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        }

        public void notifyDataSetChanged() {
            if (host != null) {
                host.rebuild();
            }
        }

        public void notifyItemChanged(int position) {
            if (host != null) {
                // The item is rebound at once, and a changed view type rebuilds every item;
                // AndroidX defers the rebind to the next layout.
                host.rebind(position);
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = NO_POSITION;
        int itemViewType;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            // Both positions give the last bound position, unlike AndroidX, which answers
            // NO_POSITION for a removed item's holder or while adapter updates are pending.
            return position;
        }

        public final int getLayoutPosition() {
            return position;
        }
    }

    /** Says how items are placed: orientation, items per row (span) and reverse order. */
    public abstract static class LayoutManager {
        int orientation = VERTICAL;
        int spanCount = 1;
        boolean reverse;
    }

    /** Animations of item changes; this stand-in shows changes at once. */
    public abstract static class ItemAnimator {
    }
}
