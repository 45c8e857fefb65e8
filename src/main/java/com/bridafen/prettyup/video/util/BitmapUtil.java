/*
 * Composites two bitmaps into a new ARGB_8888 bitmap, and writes a bitmap to disk as a PNG named
 * by the current time. The two static methods are independent and share no state.
 */
package com.bridafen.prettyup.video.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片合并与保存
 */
public class BitmapUtil {

    /**
     * 把 b 画在 a 上，两者都拉伸到 width x height
     */
    public static Bitmap mergeBitmap(Bitmap a, Bitmap b, int width, int height) {
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Rect dst = new Rect(0, 0, width, height);
        // A null source rect scales the whole image into dst, so a and b are each stretched to
        // width x height whatever their own aspect ratio. b is drawn second and covers a wherever
        // it is opaque.
        canvas.drawBitmap(a, null, dst, null);
        canvas.drawBitmap(b, null, dst, null);
        return out;
    }

    /**
     * 保存为 PNG（保留透明），目录为空时用应用缓存目录
     *
     * @return 图片路径，失败返回 null
     */
    public static String saveBitmap(Context context, Bitmap bitmap, String dir) {
        File folder = dir == null ? context.getCacheDir() : new File(dir);
        folder.mkdirs();
        // Two saves into one folder within the same millisecond get the same name, and the later
        // one replaces the earlier.
        File file = new File(folder, System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }
}
