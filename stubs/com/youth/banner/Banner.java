// Stand-in for the youth Banner: a FrameLayout that shows its adapter's pages one at a time and turns them every few seconds.
package com.youth.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.indicator.Indicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages turn only on the timer here, with no touch handling at all, unlike the real Banner, which
 * is built on ViewPager2 and lets the user drag between pages.
 */
public class Banner extends FrameLayout {
    private static final long LOOP_TIME = 3000;

    private BannerAdapter adapter;
    private final List<RecyclerView.ViewHolder> pages = new ArrayList<>();
    private Indicator indicator;
    private int current;
    private int pageMargin;
    private float sideScale = 1f;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            showPage(current + 1);
            postDelayed(this, LOOP_TIME);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Kept for the caller's sake; the loop follows the view being attached to a window instead. */
    public Banner addBannerLifecycleObserver(Object owner) {
        return this;
    }

    /** Creates and binds every page, shows the first one and (re)starts the loop. */
    public Banner setAdapter(BannerAdapter adapter) {
        // Each page is created and bound once, when the adapter is set, and no data observer is
        // registered. Calling notifyDataSetChanged on the adapter therefore changes nothing on
        // screen, unlike the real Banner, whose ViewPager2 rebinds its pages.
        for (RecyclerView.ViewHolder page : pages) {
            removeView(page.itemView);
        }
        pages.clear();
        this.adapter = adapter;
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(this, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            pages.add(holder);
            addView(holder.itemView, i);
        }
        showPage(0);
        restartLoop();
        return this;
    }

    public BannerAdapter getAdapter() {
        return adapter;
    }

    /** The index of the page in front. */
    public int getCurrentItem() {
        return current;
    }

    /** Gallery look: the front page is inset so its neighbours show pageMargin of themselves, scaled by scale. */
    public Banner setBannerGalleryMZ(int pageMargin, float scale) {
        this.pageMargin = pageMargin;
        this.sideScale = scale;
        requestLayout();
        return this;
    }

    public Banner setIndicator(Indicator indicator) {
        if (this.indicator != null) {
            removeView(this.indicator.getIndicatorView());
        }
        this.indicator = indicator;
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = Math.round(10 * getResources().getDisplayMetrics().density);
        addView(indicator.getIndicatorView(), lp);
        indicator.onPageChanged(pages.size(), current);
        return this;
    }

    private void showPage(int index) {
        current = pages.isEmpty() ? 0 : index % pages.size();
        if (indicator != null) {
            indicator.onPageChanged(pages.size(), current);
        }
        requestLayout();
        invalidate();
    }

    private void restartLoop() {
        removeCallbacks(turn);
        if (isAttachedToWindow() && pages.size() > 1) {
            postDelayed(turn, LOOP_TIME);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartLoop();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }

    private int pageWidth() {
        return Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - 4 * pageMargin);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom());
        for (RecyclerView.ViewHolder page : pages) {
            page.itemView.measure(MeasureSpec.makeMeasureSpec(pageWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int n = pages.size();
        int width = pageWidth();
        int front = getPaddingLeft() + 2 * pageMargin;
        // Pages away from the front wait, hidden, at the next page's place; the previous and next pages peek at the sides.
        for (int i = 0; i < n; i++) {
            int offset = i == current ? 0 : i == (current + n - 1) % n && n > 2 ? -1 : 1;
            View view = pages.get(i).itemView;
            int x = front + offset * (width + pageMargin);
            view.layout(x, getPaddingTop(), x + width, getPaddingTop() + view.getMeasuredHeight());
            boolean near = offset == 0 || i == (current + 1) % n || i == (current + n - 1) % n;
            view.setVisibility(near ? VISIBLE : INVISIBLE);
            view.setScaleY(offset == 0 ? 1f : sideScale);
        }
    }
}
