// Stand-in for PhotoMovie's GLTextureView: a view that shows the current picture fitted in its bounds (a plain background for other photo data).
package com.hw.photomovie.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.hw.photomovie.model.PhotoData;
import com.hw.photomovie.model.SimplePhotoData;

/**
 * Unlike PhotoMovie's GLTextureView, which is a TextureView drawn by its own GL render thread,
 * this stub is a plain View that paints the photo's bitmap with a Canvas on the UI thread.
 */
public class GLTextureView extends View {
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final RectF mDst = new RectF();
    private PhotoData mPhoto;
    private boolean mPaused;

    public GLTextureView(Context context) {
        this(context, null);
    }

    public GLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    /** Stops updating the picture until onResume(). */
    public void onPause() {
        mPaused = true;
    }

    public void onResume() {
        mPaused = false;
        invalidate();
    }

    void showPhoto(PhotoData photo) {
        if (!mPaused && photo != mPhoto) {
            mPhoto = photo;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap bitmap = mPhoto instanceof SimplePhotoData ? ((SimplePhotoData) mPhoto).getBitmap() : null;
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return;
        }
        float scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        mDst.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        canvas.drawBitmap(bitmap, null, mDst, mPaint);
    }
}
