// Stand-in for Banner's RectangleIndicator: a small row of rectangles, one per page, the current one wider and brighter.
package com.youth.banner.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class RectangleIndicator extends View implements Indicator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int count;
    private int current;

    public RectangleIndicator(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
    }

    @Override
    public View getIndicatorView() {
        return this;
    }

    @Override
    public void onPageChanged(int count, int current) {
        this.count = count;
        this.current = current;
        requestLayout();
        invalidate();
    }

    private int dp(int value) {
        return Math.round(value * density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Pages are 8dp wide, the current one 16dp, with 4dp between; one page shows no indicator.
        int width = count > 1 ? count * dp(8) + dp(8) + (count - 1) * dp(4) : 0;
        setMeasuredDimension(width, count > 1 ? dp(3) : 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = 0;
        for (int i = 0; i < count; i++) {
            int width = i == current ? dp(16) : dp(8);
            paint.setColor(i == current ? 0xFFFFFFFF : 0x88FFFFFF);
            canvas.drawRect(left, 0, left + width, getHeight(), paint);
            left += width + dp(4);
        }
    }
}
