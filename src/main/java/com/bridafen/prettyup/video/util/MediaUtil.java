/*
 * Walks a folder tree on a worker thread for image or video files chosen by extension, sorts them
 * newest first and wraps each one in a MediaModel. The list then goes to a Callback on the
 * activity's UI thread. loadImages and loadVideos only choose the extension list and the video
 * flag for load. load uses collect for the recursive walk, and for videos it uses readDuration
 * plus formatTime to build the label. scanFile and the formatters stand alone.
 */
package com.bridafen.prettyup.video.util;

import android.app.Activity;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;

import com.bridafen.prettyup.video.entity.MediaModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 媒体工具：查找文件夹中的图片和视频、通知媒体库、格式化时间
 */
public class MediaUtil {

    /**
     * Matched against the lowercased text after the last dot, so "PHOTO.JPG" counts as jpg.
     */
    private static final List<String> IMAGE_TYPES = Arrays.asList("jpg", "jpeg", "png", "webp", "bmp", "gif");
    private static final List<String> VIDEO_TYPES = Arrays.asList("mp4", "3gp", "mkv", "mov", "webm", "avi");

    public interface Callback {
        void onResult(ArrayList<MediaModel> list);
    }

    /**
     * 查找文件夹（含子文件夹）中的图片，按修改时间从新到旧
     */
    public static void loadImages(Activity activity, String folder, Callback callback) {
        load(activity, folder, false, callback);
    }

    /**
     * 查找文件夹（含子文件夹）中的视频，flag 为 2（1 是音频），带时长文字
     */
    public static void loadVideos(Activity activity, String folder, Callback callback) {
        load(activity, folder, true, callback);
    }

    /**
     * The folder is walked on a background thread; the callback runs on the activity's UI thread.
     */
    private static void load(Activity activity, String folder, boolean video, Callback callback) {
        new Thread(() -> {
            ArrayList<File> files = new ArrayList<>();
            collect(new File(folder), video ? VIDEO_TYPES : IMAGE_TYPES, files);
            // Descending lastModified: of two files modified at 300 and 500, the 500 one comes
            // first.
            files.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            ArrayList<MediaModel> list = new ArrayList<>();
            for (File file : files) {
                String path = file.getAbsolutePath();
                // Each video's duration is read here on the worker thread, with one retriever per
                // file, so the time taken grows with the number of videos.
                list.add(video ? new MediaModel(path, 2, formatTime(readDuration(path))) : new MediaModel(path, 0, ""));
            }
            // The worker does not touch list after this point, so it can be handed to the UI
            // thread as it is.
            activity.runOnUiThread(() -> callback.onResult(list));
        }).start();
    }

    /**
     * Hidden folders (a name starting with ".") are skipped.
     */
    private static void collect(File dir, List<String> types, ArrayList<File> out) {
        // null for a path that is not a readable folder. Such a path is skipped, so a missing root
        // gives an empty list rather than an error.
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            String name = child.getName().toLowerCase(Locale.US);
            if (child.isDirectory()) {
                if (!name.startsWith(".")) {
                    collect(child, types, out);
                }
            } else if (types.contains(name.substring(name.lastIndexOf('.') + 1))) {
                out.add(child);
            }
        }
    }

    /**
     * 视频时长（毫秒），读不出时为 0
     */
    private static long readDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Any RuntimeException also maps to 0, including a bad source path or a non-numeric
            // value from parseLong.
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                // Called in finally so the retriever is released on every path. Failures from
                // release itself are ignored.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 通知媒体库扫描新文件，让它出现在相册中
     */
    public static void scanFile(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    /**
     * 毫秒格式化为 "mm:ss"
     */
    public static String formatTime(long ms) {
        long seconds = ms / 1000;
        // Minutes are not wrapped into hours and leftover milliseconds are dropped. 125000 ms
        // gives "02:05" and 3725000 ms gives "62:05".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Widens int callers to the long version.
     */
    public static String formatTime(int ms) {
        return formatTime((long) ms);
    }

    /**
     * 毫秒格式化为秒数，保留一位小数，例如 12750 为 "12.7s"
     */
    public static String formatSeconds(long ms) {
        // ms / 100 is integer division, so the value is truncated to tenths before the float
        // divide. 12799 also gives "12.7s".
        return String.format(Locale.US, "%.1fs", ms / 100 / 10f);
    }
}
