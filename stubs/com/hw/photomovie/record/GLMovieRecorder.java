// Stand-in for PhotoMovie's GLMovieRecorder: encodes a renderer's photo movie into an MP4 with the system's ffmpeg, each picture scaled and padded to the output size.
package com.hw.photomovie.record;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hw.photomovie.PhotoMovie;
import com.hw.photomovie.model.PhotoData;
import com.hw.photomovie.render.GLSurfaceMovieRenderer;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GLMovieRecorder {
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private int mWidth;
    private int mHeight;
    private int mBitRate;
    private int mFrameRate;
    private int mIFrameInterval;
    private String mPath;
    private GLSurfaceMovieRenderer mRenderer;

    public interface OnRecordListener {
        void onRecordFinish(boolean success);

        void onRecordProgress(int current, int total);
    }

    public GLMovieRecorder(Context context) {
    }

    /** Output size in pixels, bit rate in bits/s, frames a second, seconds between key frames, file path. */
    public void configOutput(int width, int height, int bitRate, int frameRate, int iFrameInterval, String path) {
        mWidth = width;
        mHeight = height;
        mBitRate = bitRate;
        mFrameRate = frameRate;
        mIFrameInterval = iFrameInterval;
        mPath = path;
    }

    public void setDataSource(GLSurfaceMovieRenderer renderer) {
        mRenderer = renderer;
    }

    /** No audio is recorded, so there is never an audio error. */
    public Exception getAudioRecordException() {
        // The PhotoMovie library's recorder can add a music track and report its failure here.
        // This stub records video only, so it has nothing to report.
        return null;
    }

    /** Encodes on a background thread; progress (movie ms done of the total) and the end come on the main thread. */
    public void startRecord(final OnRecordListener listener) {
        final PhotoMovie<?> movie = mRenderer == null ? null : mRenderer.getPhotoMovie();
        if (movie == null || movie.getDuration() <= 0 || mPath == null) {
            mMain.post(() -> listener.onRecordFinish(false));
            return;
        }
        // This stub runs an ffmpeg binary from the device's path on the picture files themselves.
        // The library's recorder encodes the frames its GL renderer draws, so no transitions or
        // renderer effects reach this file.
        final List<String> command = command(movie);
        new Thread(() -> {
            boolean success = encode(command, movie.getDuration(), listener);
            mMain.post(() -> listener.onRecordFinish(success));
        }, "GLMovieRecorder").start();
    }

    private List<String> command(PhotoMovie<?> movie) {
        List<PhotoData> photos = movie.getPhotoSource().getPhotoDataList();
        String seconds = String.format(Locale.US, "%.3f", movie.getDuration() / 1000.0 / photos.size());
        List<String> command = new ArrayList<>();
        StringBuilder filter = new StringBuilder();
        StringBuilder concat = new StringBuilder();
        command.add("ffmpeg");
        command.add("-y");
        for (int i = 0; i < photos.size(); i++) {
            command.add("-loop");
            command.add("1");
            command.add("-framerate");
            command.add(String.valueOf(mFrameRate));
            command.add("-t");
            command.add(seconds);
            command.add("-i");
            command.add(photos.get(i).getUri());
            filter.append(String.format(Locale.US, "[%d:v]scale=%d:%d:force_original_aspect_ratio=decrease,"
                    + "pad=%d:%d:(ow-iw)/2:(oh-ih)/2,setsar=1,format=yuv420p[v%d];", i, mWidth, mHeight, mWidth, mHeight, i));
            concat.append("[v").append(i).append(']');
        }
        filter.append(concat).append("concat=n=").append(photos.size()).append(":v=1:a=0[out]");
        String[] rest = {"-filter_complex", filter.toString(), "-map", "[out]", "-c:v", "libx264", "-preset", "ultrafast",
                "-b:v", String.valueOf(mBitRate), "-r", String.valueOf(mFrameRate),
                "-g", String.valueOf(Math.max(1, mFrameRate * mIFrameInterval)), mPath};
        for (String arg : rest) {
            command.add(arg);
        }
        return command;
    }

    private boolean encode(List<String> command, int total, OnRecordListener listener) {
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            process.getOutputStream().close();
            InputStream in = process.getInputStream();
            StringBuilder line = new StringBuilder();
            for (int ch; (ch = in.read()) != -1; ) {
                if (ch != '\r' && ch != '\n') {
                    line.append((char) ch);
                    continue;
                }
                int at = line.indexOf("time=");
                int current = at < 0 ? -1 : parseTime(line.substring(at + 5));
                line.setLength(0);
                if (current >= 0) {
                    final int done = Math.min(current, total);
                    mMain.post(() -> listener.onRecordProgress(done, total));
                }
            }
            return process.waitFor() == 0;
        } catch (Exception e) {
            return false;
        }
    }

    /** "hh:mm:ss.xx" at the start of the text in ms, or -1 if it isn't a time. */
    private static int parseTime(String text) {
        try {
            String[] parts = text.trim().split(" ")[0].split(":");
            return (int) ((Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60
                    + Double.parseDouble(parts[2])) * 1000);
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
