// Stand-in for Glide's RequestBuilder: into(ImageView) decodes the file on the main thread, downsampled to the view's size.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.util.DisplayMetrics;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.WeakHashMap;

public class RequestBuilder {
    // The latest request of each view: an older request still waiting for the view's size is dropped.
    private static final Map<ImageView, RequestBuilder> LATEST = new WeakHashMap<>();
    private final Context context;
    private final String path;

    RequestBuilder(Context context, String path) {
        this.context = context;
        this.path = path;
    }

    /**
     * Clears the view, then shows the picture, or a frame of the video, sized to the view: at once when the view is
     * laid out, else just before it is first drawn. When nothing can be decoded the view stays empty.
     */
    public void into(ImageView view) {
        view.setImageDrawable(null);
        LATEST.put(view, this);
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            show(view);
            return;
        }
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                if (LATEST.get(view) == RequestBuilder.this) {
                    show(view);
                }
                return true;
            }
        });
    }

    private void show(ImageView view) {
        Bitmap bitmap = path == null ? null : decodeImage(view);
        if (bitmap == null && path != null) {
            bitmap = videoFrame();
        }
        if (bitmap == null) {
            view.setImageDrawable(null);
        } else {
            view.setImageBitmap(bitmap);
        }
    }

    private Bitmap decodeImage(ImageView view) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        DisplayMetrics screen = context.getResources().getDisplayMetrics();
        int targetWidth = view.getWidth() > 0 ? view.getWidth() : screen.widthPixels;
        int targetHeight = view.getHeight() > 0 ? view.getHeight() : screen.heightPixels;
        int sample = 1;
        while (options.outWidth / (sample * 2) >= targetWidth && options.outHeight / (sample * 2) >= targetHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return decode(options);
    }

    /** Reads the file through a plain stream (decodeFile's own stream handling fails on the JVM host). */
    private Bitmap decode(BitmapFactory.Options options) {
        try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    private Bitmap videoFrame() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing left to free
            }
        }
    }
}
