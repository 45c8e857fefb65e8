package com.bridafen.prettyup.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Shared test steps: run the main looper until a condition holds, start the activity the app asked for, and make
 * small media files with Debian's ffmpeg and probe them.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Runs the main looper (and lets background threads work) until the condition holds, at most 20 s. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            sleep(10);
        }
    }

    /** Runs the main looper for the given time of the app's clock. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts, as the host would, the activity that the app asked for last; null when it asked for none. */
    public static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A small test video (testsrc, 320x240, 10 fps, with sound) of the given length. */
    public static File makeVideo(File file, int seconds) {
        return ffmpeg(file, "-f", "lavfi", "-i", "testsrc=duration=" + seconds + ":size=320x240:rate=10",
                "-f", "lavfi", "-i", "sine=duration=" + seconds, "-pix_fmt", "yuv420p", "-shortest");
    }

    /** A small solid picture in the given colour (e.g. "red"). */
    public static File makePicture(File file, String colour) {
        return ffmpeg(file, "-f", "lavfi", "-i", "color=" + colour + ":size=64x48", "-frames:v", "1");
    }

    private static File ffmpeg(File out, String... args) {
        out.getParentFile().mkdirs();
        String[] command = new String[args.length + 5];
        command[0] = "ffmpeg";
        command[1] = "-y";
        command[2] = "-loglevel";
        command[3] = "error";
        System.arraycopy(args, 0, command, 4, args.length);
        command[command.length - 1] = out.getAbsolutePath();
        try {
            Process process = new ProcessBuilder(command).inheritIO().start();
            assertTrue("ffmpeg failed", process.waitFor() == 0);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return out;
    }

    /** Width, height, frame rate and frame count of the video's first stream. */
    public static String probe(String path) {
        return new String(run("ffprobe", "-v", "error", "-count_frames", "-select_streams", "v:0", "-show_entries",
                "stream=width,height,r_frame_rate,nb_read_frames", "-of", "csv=p=0", path)).trim();
    }

    /** Runs the command and returns its output; it must succeed. */
    public static byte[] run(String... command) {
        try {
            Process p = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
            byte[] out = p.getInputStream().readAllBytes();
            assertEquals(0, p.waitFor());
            return out;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
