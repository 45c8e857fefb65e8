// Stand-in for the video-effect library's composer: writes the source, through its filter, to destPath with Debian's ffmpeg.
package com.marvhong.videoeffect.m;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class g_2 {
    private static final Pattern TIME = Pattern.compile("(Duration: |time=)(\\d+):(\\d+):(\\d+\\.?\\d*)");

    /** Callbacks come on the composer's own thread. */
    public interface b {
        // a = progress from 0 to 1
        void a(double progress);

        // b = completed
        void b();

        // c = failed
        void c(Exception exception);
    }

    private final ComposerParams params;
    private b listener;
    private volatile Process process;
    private volatile boolean cancelled;

    public g_2(ComposerParams params) {
        this.params = params;
    }

    // h = sets the listener
    public g_2 h(b listener) {
        this.listener = listener;
        return this;
    }

    // i = starts composing on a background thread
    public g_2 i() {
        new Thread(this::run, "composer").start();
        return this;
    }

    // f = cancels: stops ffmpeg, no callback follows
    public void f() {
        cancelled = true;
        Process p = process;
        if (p != null) p.destroy();
    }

    private void run() {
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-i", params.srcPath));
        String vf = params.filter == null ? null : params.filter.ffmpegFilter;
        if (vf == null) {
            cmd.addAll(Arrays.asList("-c", "copy"));
        } else {
            cmd.addAll(Arrays.asList("-vf", vf, "-pix_fmt", "yuv420p", "-c:a", "copy"));
        }
        cmd.add(params.destPath);
        try {
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            process = p;
            if (cancelled) p.destroy();
            double duration = 0;
            String line, last = "";
            BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            while ((line = reader.readLine()) != null) {
                if (!line.trim().isEmpty()) last = line.trim();
                Matcher m = TIME.matcher(line);
                if (!m.find()) continue;
                double t = Integer.parseInt(m.group(2)) * 3600 + Integer.parseInt(m.group(3)) * 60 + Double.parseDouble(m.group(4));
                if (m.group(1).startsWith("D")) {
                    duration = t;
                } else if (duration > 0 && listener != null && !cancelled) {
                    listener.a(Math.min(1, t / duration));
                }
            }
            int code = p.waitFor();
            if (cancelled || listener == null) return;
            if (code == 0) listener.b();
            else listener.c(new IOException("ffmpeg exited with " + code + ": " + last));
        } catch (Exception e) {
            if (!cancelled && listener != null) listener.c(e);
        }
    }
}
