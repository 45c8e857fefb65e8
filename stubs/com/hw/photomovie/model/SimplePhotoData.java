// Stand-in for PhotoMovie's SimplePhotoData: a picture read from a file path.
package com.hw.photomovie.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class SimplePhotoData extends PhotoData {
    private static final int MAX_SIDE = 1024;
    private Bitmap mBitmap;

    public SimplePhotoData(Context context, String path, int state) {
        super(path, state);
    }

    /** The picture, decoded once and scaled down to at most about MAX_SIDE pixels a side; null if unreadable. */
    public Bitmap getBitmap() {
        if (mBitmap == null && mUri != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(options);
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE * 2) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            mBitmap = decode(options);
        }
        return mBitmap;
    }

    private Bitmap decode(BitmapFactory.Options options) {
        try (InputStream in = new FileInputStream(mUri)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }
}
