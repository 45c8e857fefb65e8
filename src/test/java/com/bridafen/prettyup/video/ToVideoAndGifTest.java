/*
 * Robolectric tests of two export screens: ToVideoActivity turns pictures into a timed movie and
 * saves an mp4, and ToGifActivity plays a video and saves the range between two handles as a gif.
 * Input files are made with ffmpeg in a temporary folder. The tests advance the main looper so the
 * screens play, and click or drag views through the helpers below. After an export they wait until
 * the screen finishes or shows the failure tip. They then read the saved path from the media
 * scanner shadow and check the file with ffprobe and decoded ffmpeg frames.
 */
package com.bridafen.prettyup.video;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static com.bridafen.prettyup.video.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridafen.prettyup.video.activity.PickerMediaActivity;
import com.bridafen.prettyup.video.activity.ToGifActivity;
import com.bridafen.prettyup.video.activity.ToVideoActivity;
import com.bridafen.prettyup.video.adapter.PictureAdapter;
import com.bridafen.prettyup.video.entity.MediaModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ToVideoAndGifTest {
    /**
     * Message text of the failure dialog for a gif export; export() waits for exactly this text,
     * while the mp4 screen's tip is passed inline.
     */
    private static final String GIF_FAILED = "导出失败，可能视频被处理过或格式支持";
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void grant() {
        // Runs before every test, so each activity built below starts with this permission already
        // granted to the application.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
    }

    @Test
    public void photosPlayThenExportInOrderAsMp4() {
        ToVideoActivity a = toVideo("red", "blue");
        // 1.55 s of the app's clock passes while the movie plays; the label shows whole seconds,
        // 00:01, of 6 s for two pictures (3 s each, which also fits 00:15 for five pictures
        // below).
        idle(1550);
        ImageView play = a.findViewById(R.id.qib_play);
        assertTrue(shows(play, R.mipmap.ic_pause));
        assertEquals("00:01/00:06", text(a, R.id.tv_time));
        play.performClick();
        assertTrue(shows(play, R.mipmap.ic_play));
        // Both success and failure end the wait, so the toast and result code checked next tell
        // which one happened.
        export(a, R.id.qib_export, "导出失败");
        assertEquals("导出成功", ShadowToast.getTextOfLatestToast());
        assertEquals(RESULT_OK, shadowOf(a).getResultCode());
        // The media scanner shadow records the file the screen saved; only its first path is read.
        String out = ShadowMediaScannerConnection.getSavedPaths().iterator().next();
        assertTrue(out, out.startsWith(App.getContext().getVideoPath() + "/") && out.endsWith(".mp4"));
        // 1080x1920 at 30 fps for 6 s gives 180 frames.
        assertEquals("1080,1920,30/1,180", probe(out));
        // Frames at 1 s and 4 s fall in the first and second 3 s slots, so R then B shows the
        // pictures kept their order.
        assertEquals("RB", "" + colour(out, 1) + colour(out, 4));
    }

    @Test
    public void addButtonsPutPicksBeforeOrAfterAndRebuildTheMovie() {
        // The controller is kept so the test can pause, stop and destroy the screen at the end.
        ActivityController<ToVideoActivity> c = Robolectric.buildActivity(ToVideoActivity.class,
                ToVideoActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), pictures("red", "blue"))).setup();
        ToVideoActivity a = c.get();
        ViewGroup strip = a.findViewById(R.id.recycler_piture);
        // Picks from the first item's add button go in front of it, picks from the last item's go
        // after it in pick order, and a cancelled pick changes nothing.
        pick(a, strip.getChildAt(0), RESULT_OK, "green");
        assertEquals("green red blue", names(strip));
        pick(a, strip.getChildAt(strip.getChildCount() - 1), RESULT_OK, "white", "black");
        assertEquals("green red blue white black", names(strip));
        pick(a, strip.getChildAt(0), RESULT_CANCELED, "yellow");
        assertEquals("green red blue white black", names(strip));
        idle(1550);
        assertEquals("00:01/00:15", text(a, R.id.tv_time));
        // After the screen is destroyed and 1 s more passes, Duration.ZERO means the main looper
        // has no task left scheduled.
        c.pause().stop().destroy();
        idle(1000);
        assertEquals("the movie stops with the screen", Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void videoPlaysThenExportsChosenRangeAsGif() {
        String video = video();
        ToGifActivity a = Robolectric.buildActivity(ToGifActivity.class, ToGifActivity.createIntent(
                RuntimeEnvironment.getApplication(), video)).setup().get();
        // 2.5 s of play shows 00:02 of the 10 s registered through the metadata shadow.
        idle(2500);
        assertTrue(shows(a.findViewById(R.id.play_button), R.mipmap.ic_pause));
        assertEquals("00:02/00:10", text(a, R.id.tv_time));
        // Handles at 35% and 85% of a 10 s video select 3.5 s to 8.5 s; 5 s at 10 fps is the 50
        // frames probed below.
        drag(a.findViewById(R.id.crop_seek_bar), true, 0.35f);
        drag(a.findViewById(R.id.crop_seek_bar), false, 0.85f);
        export(a, R.id.export_button, GIF_FAILED);
        assertEquals("导出成功", ShadowToast.getTextOfLatestToast());
        assertEquals(RESULT_OK, shadowOf(a).getResultCode());
        String gif = ShadowMediaScannerConnection.getSavedPaths().iterator().next();
        assertTrue(gif, gif.startsWith(App.getContext().getImagePath() + "/") && gif.endsWith(".gif"));
        assertEquals("320,240,10/1,50", probe(gif));
        // Compares the gif's first frame with the video at each whole second using the same crop
        // and keeps the nearest, the earlier second on ties; second 3 fits a range starting at 3.5
        // s.
        byte[] first = digit(gif, 0);
        int best = 0;
        for (int s = 1; s < 10; s++) {
            best = distance(first, digit(video, s)) < distance(first, digit(video, best)) ? s : best;
        }
        assertEquals(3, best);
    }

    @Test
    public void handlesSetSecondsAndLabelsWithinTheVideo() {
        ToGifActivity a = Robolectric.buildActivity(ToGifActivity.class, ToGifActivity.createIntent(
                RuntimeEnvironment.getApplication(), video())).setup().get();
        View bar = a.findViewById(R.id.crop_seek_bar);
        // With nothing dragged the labels span the whole 10 s video.
        assertEquals("0.0s 10.0s", text(a, R.id.tv_time_start) + " " + text(a, R.id.tv_time_end));
        drag(bar, true, 0.275f);
        // 27.5% of 10 s is 2.75 s, which the label shows as 2.7s.
        assertEquals("2.7s 10.0s", text(a, R.id.tv_time_start) + " " + text(a, R.id.tv_time_end));
        drag(bar, false, 0.5f);
        // The left handle dragged past the right one at 5 s stops there, so the range shrinks to
        // zero instead of crossing.
        drag(bar, true, 0.9f);
        assertEquals("5.0s 5.0s", text(a, R.id.tv_time_start) + " " + text(a, R.id.tv_time_end));
        // Drags beyond either end clamp to 0 s and 10 s.
        drag(bar, false, 1.5f);
        drag(bar, true, -1f);
        assertEquals("0.0s 10.0s", text(a, R.id.tv_time_start) + " " + text(a, R.id.tv_time_end));
    }

    @Test
    public void failedExportsShowTheirTipsAndStay() {
        ToVideoActivity v = toVideo("red", "blue");
        // Removing a picture after the screen opened makes its export fail; the screen shows the
        // tip and does not finish.
        new File(tmp.getRoot(), "blue.png").delete();
        export(v, R.id.qib_export, "导出失败");
        assertFalse(v.isFinishing());
        ToGifActivity g = Robolectric.buildActivity(ToGifActivity.class, ToGifActivity.createIntent(
                RuntimeEnvironment.getApplication(), video())).setup().get();
        new File(tmp.getRoot(), "v.mp4").delete();
        export(g, R.id.export_button, GIF_FAILED);
        assertFalse(g.isFinishing());
    }

    @Test
    public void emptyInputClosesBothScreens() {
        // An empty picture list or an empty video path makes each screen finish during setup.
        assertTrue(Robolectric.buildActivity(ToVideoActivity.class, ToVideoActivity.Companion.createIntent(
                RuntimeEnvironment.getApplication(), new ArrayList<>())).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(ToGifActivity.class, ToGifActivity.createIntent(
                RuntimeEnvironment.getApplication(), "")).setup().get().isFinishing());
    }

    private ToVideoActivity toVideo(String... colours) {
        return Robolectric.buildActivity(ToVideoActivity.class, ToVideoActivity.Companion.createIntent(
                RuntimeEnvironment.getApplication(), pictures(colours))).setup().get();
    }

    private ArrayList<MediaModel> pictures(String... colours) {
        ArrayList<MediaModel> list = new ArrayList<>();
        for (String c : colours) {
            // Each picture file is named after its colour, so names() and the deleting test can
            // find it again.
            list.add(new MediaModel(makePicture(new File(tmp.getRoot(), c + ".png"), c).getPath(), 0, ""));
        }
        return list;
    }

    private String video() {
        String path = makeVideo(new File(tmp.getRoot(), "v.mp4"), 10).getPath();
        // Robolectric's MediaMetadataRetriever answers only metadata added through its shadow, so
        // the 10 s duration is registered for this path.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        return path;
    }

    private void pick(Activity a, View addButton, int result, String... colours) {
        ((ViewGroup) addButton).getChildAt(0).performClick();
        Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(PickerMediaActivity.class.getName(), intent.getComponent().getClassName());
        // Delivers the result as the picker would, with the new pictures under
        // PickerMediaActivity.RESULT.
        shadowOf(a).receiveResult(intent, result, new Intent().putExtra(PickerMediaActivity.RESULT, pictures(colours)));
    }

    private static String names(ViewGroup strip) {
        StringBuilder names = new StringBuilder();
        // Reads the adapter's data rather than the views and turns each path into its colour name,
        // e.g. .../green.png gives green.
        for (MediaModel m : ((PictureAdapter) ((RecyclerView) strip).getAdapter()).getData()) {
            names.append(names.length() > 0 ? " " : "").append(new File(m.getPath()).getName().replace(".png", ""));
        }
        return names.toString();
    }

    private static void export(Activity a, int button, String failure) {
        a.findViewById(button).performClick();
        // Polls until the screen finishes or the latest dialog shows the expected failure text;
        // waitUntil fails after 20 s.
        waitUntil(() -> a.isFinishing() || tip().equals(failure));
    }

    private static String tip() {
        // Gives an empty string when no dialog has been shown or the dialog has no message view.
        View m = ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return m == null ? "" : ((TextView) m).getText().toString();
    }

    private static void drag(View bar, boolean left, float f) {
        // Targets a point f of the way along the width minus 2·hw, offset by half an hw for the
        // left handle and one and a half for the right; e.g. width 500, hw 12, left, f 0.35 gives
        // 6 + 0.35·476 = 172.6.
        float hw = 12 * bar.getResources().getDisplayMetrics().density;
        float x = (left ? 0.5f : 1.5f) * hw + f * (bar.getWidth() - 2 * hw);
        long t = SystemClock.uptimeMillis();
        // The press lands at the bar's left or right edge, moves to x and lifts there, all with
        // one timestamp.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, left ? 0 : bar.getWidth(), 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 5, 0));
    }

    private static boolean shows(ImageView v, int res) {
        // Equal constant states mean the image view shows the given drawable resource.
        return v.getDrawable().getConstantState().equals(v.getContext().getDrawable(res).getConstantState());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static char colour(String path, int second) {
        // A 2x2 rgb24 crop at the top left: its first three bytes are the red, green and blue of
        // one pixel, and the largest wins, the earlier channel on ties.
        byte[] p = frame(path, second, "crop=2:2", "rgb24");
        int max = 0;
        for (int i = 1; i < 3; i++) {
            max = (p[i] & 255) > (p[max] & 255) ? i : max;
        }
        return "RGB".charAt(max);
    }

    private static byte[] digit(String path, int second) {
        // A 40x64 grey crop at 250,88 is 2560 bytes on every call, so distance() compares the two
        // crops byte for byte.
        return frame(path, second, "crop=40:64:250:88", "gray");
    }

    private static byte[] frame(String path, int second, String filter, String format) {
        // -ss before -i seeks the input to that second, and the one filtered frame comes out raw
        // on stdout.
        return run("ffmpeg", "-loglevel", "error", "-ss", "" + second, "-i", path, "-frames:v", "1", "-vf", filter,
                "-pix_fmt", format, "-f", "rawvideo", "-");
    }

    private static long distance(byte[] a, byte[] b) {
        // Sums the absolute differences of unsigned byte values; a lower sum means more alike.
        long sum = 0;
        for (int i = 0; i < a.length; i++) {
            sum += Math.abs((a[i] & 255) - (b[i] & 255));
        }
        return sum;
    }
}
