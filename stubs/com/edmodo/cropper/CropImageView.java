// Stand-in for Cropper's CropImageView: an image view with a crop window over the shown image, moved or resized by dragging.
package com.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.edmodo.cropper.d.a.a;

/**
 * This stub draws only a shaded frame with a white border and offers no cropped-image result,
 * unlike the Cropper library's view, which also draws guidelines and corner marks and can crop. It
 * can also lock the window to an aspect ratio, which this stub cannot.
 */
public class CropImageView extends ImageView {
    /** The initial window leaves this share of the image free on each side. */
    private static final float INITIAL_MARGIN = 0.1f;
    private final Paint mBorder = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mShade = new Paint();
    private final RectF mImage = new RectF();
    private final float mTouchRadius;
    private final float mMinSize;
    private boolean mFitPending;
    // Which edges follow the finger; all four when the window is dragged by its inside.
    private boolean mLeft, mTop, mRight, mBottom;
    private float mLastX, mLastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mTouchRadius = 24 * density;
        mMinSize = 40 * density;
        mBorder.setStyle(Paint.Style.STROKE);
        mBorder.setStrokeWidth(2 * density);
        mBorder.setColor(Color.WHITE);
        mShade.setColor(0x88000000);
        setScaleType(ScaleType.FIT_CENTER);
    }

    /** Shows the bitmap and puts the crop window over it, once the view knows where it shows it. */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        mFitPending = true;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mFitPending || changed) {
            fitWindow();
        }
    }

    private void fitWindow() {
        if (getDrawable() == null) {
            return;
        }
        mFitPending = false;
        mImage.set(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        getImageMatrix().mapRect(mImage);
        mImage.offset(getPaddingLeft(), getPaddingTop());
        float dx = mImage.width() * INITIAL_MARGIN;
        float dy = mImage.height() * INITIAL_MARGIN;
        a.LEFT.setCoordinate(mImage.left + dx);
        a.TOP.setCoordinate(mImage.top + dy);
        a.RIGHT.setCoordinate(mImage.right - dx);
        a.BOTTOM.setCoordinate(mImage.bottom - dy);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getDrawable() == null) {
            return;
        }
        float l = a.LEFT.g(), t = a.TOP.g(), r = a.RIGHT.g(), b = a.BOTTOM.g();
        canvas.drawRect(mImage.left, mImage.top, mImage.right, t, mShade);
        canvas.drawRect(mImage.left, b, mImage.right, mImage.bottom, mShade);
        canvas.drawRect(mImage.left, t, l, b, mShade);
        canvas.drawRect(r, t, mImage.right, b, mShade);
        canvas.drawRect(l, t, r, b, mBorder);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float l = a.LEFT.g(), t = a.TOP.g(), r = a.RIGHT.g(), b = a.BOTTOM.g();
                boolean inY = y > t - mTouchRadius && y < b + mTouchRadius;
                boolean inX = x > l - mTouchRadius && x < r + mTouchRadius;
                mLeft = inY && Math.abs(x - l) < mTouchRadius;
                mRight = inY && !mLeft && Math.abs(x - r) < mTouchRadius;
                mTop = inX && Math.abs(y - t) < mTouchRadius;
                mBottom = inX && !mTop && Math.abs(y - b) < mTouchRadius;
                // A touch inside the window, away from every edge, moves the whole window. A touch
                // near a corner moves one side edge and one top or bottom edge freely, since this
                // stub has no fixed aspect ratio to keep.
                if (!mLeft && !mRight && !mTop && !mBottom && x > l && x < r && y > t && y < b) {
                    mLeft = mTop = mRight = mBottom = true;
                }
                mLastX = x;
                mLastY = y;
                return mLeft || mTop || mRight || mBottom;
            case MotionEvent.ACTION_MOVE:
                drag(x - mLastX, y - mLastY);
                mLastX = x;
                mLastY = y;
                return true;
            default:
                mLeft = mTop = mRight = mBottom = false;
                return true;
        }
    }

    /** Moves the edges being dragged, keeping the window inside the image and not smaller than mMinSize. */
    private void drag(float dx, float dy) {
        if (mLeft && mRight) {
            dx = Math.max(mImage.left - a.LEFT.g(), Math.min(dx, mImage.right - a.RIGHT.g()));
            a.LEFT.setCoordinate(a.LEFT.g() + dx);
            a.RIGHT.setCoordinate(a.RIGHT.g() + dx);
        } else if (mLeft) {
            a.LEFT.setCoordinate(Math.max(mImage.left, Math.min(a.LEFT.g() + dx, a.RIGHT.g() - mMinSize)));
        } else if (mRight) {
            a.RIGHT.setCoordinate(Math.min(mImage.right, Math.max(a.RIGHT.g() + dx, a.LEFT.g() + mMinSize)));
        }
        if (mTop && mBottom) {
            dy = Math.max(mImage.top - a.TOP.g(), Math.min(dy, mImage.bottom - a.BOTTOM.g()));
            a.TOP.setCoordinate(a.TOP.g() + dy);
            a.BOTTOM.setCoordinate(a.BOTTOM.g() + dy);
        } else if (mTop) {
            a.TOP.setCoordinate(Math.max(mImage.top, Math.min(a.TOP.g() + dy, a.BOTTOM.g() - mMinSize)));
        } else if (mBottom) {
            a.BOTTOM.setCoordinate(Math.min(mImage.bottom, Math.max(a.BOTTOM.g() + dy, a.TOP.g() + mMinSize)));
        }
        invalidate();
    }
}
