/*
 * Each call starts one thread named "frames" that opens the video with MediaMetadataRetriever,
 * reads its duration and sends back one frame per whole second, scaled to 100 px high. Frames
 * arrive on that thread, so a caller has to move to the main thread before it touches views. The
 * retriever is released when the loop ends or fails.
 */
package com.bridafen.prettyup.video.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

/**
 * 视频缩略图加载：每秒取一帧
 */
public class BitmapLoader {

    public interface Callback {
        /**
         * 在后台线程回调
         */
        void onFrame(Bitmap bitmap);
    }

    /**
     * 后台线程按 0s、1s、2s… 取帧，依次回调
     */
    public static void loadFrames(String path, Callback callback) {
        new Thread(() -> {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // When the duration is missing, ms is 0 and no frames are read. A value that does
                // not parse throws NumberFormatException, which the RuntimeException catch
                // absorbs.
                long ms = duration == null ? 0 : Long.parseLong(duration);
                // For example, 3500 ms gives t = 0, 1000, 2000 and 3000, so four frames.
                for (long t = 0; t < ms; t += 1000) {
                    // getFrameAtTime takes microseconds, hence t * 1000. OPTION_CLOSEST_SYNC
                    // returns the nearest sync frame, so neighbouring seconds can give the same
                    // image.
                    Bitmap frame = retriever.getFrameAtTime(t * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    // A second with no frame is skipped, so the callback can fire fewer times than
                    // there are seconds.
                    if (frame == null) continue;
                    // 缩小到 100px 高，够缩略图使用
                    int w = Math.max(1, frame.getWidth() * 100 / Math.max(1, frame.getHeight()));
                    // The width keeps the aspect ratio: a 1920×1080 frame becomes 1920*100/1080 =
                    // 177 px wide. The Math.max guards keep a zero height from dividing by zero
                    // and the width from reaching 0.
                    callback.onFrame(Bitmap.createScaledBitmap(frame, w, 100, true));
                }
            } catch (RuntimeException e) {
                // 无法读取的视频不显示缩略图
            } finally {
                try {
                    // release is wrapped so that a failure while releasing cannot escape the
                    // thread after the frames are done.
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        }, "frames").start();
    }
}
