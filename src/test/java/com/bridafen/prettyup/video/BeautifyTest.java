/*
 * Drives the beautify and mosaic screens on short generated clips. Each test starts with ads off
 * and a fresh 2-second video in a dotted folder. open() builds a screen and waits for its player
 * to report a duration. The helpers then click, pick, touch or press dialog buttons, and each
 * helper idles the looper afterwards. Outcomes are read from dialog messages, toasts, result
 * codes, the paths handed to the media scanner, and first-frame pixels that ffmpeg decodes from
 * the exported files.
 */
package com.bridafen.prettyup.video;

import static com.bridafen.prettyup.video.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridafen.prettyup.video.activity.BeautifyActivity;
import com.bridafen.prettyup.video.activity.BeautifyMosaicActivity;
import com.bridafen.prettyup.video.adapter.TypefaceAdapter;
import com.bridafen.prettyup.video.common.AppConfig;
import com.marvhong.videoeffect.GraffitiView;
import com.marvhong.videoeffect.stickers.StickerView;
import com.marvhong.videoeffect.stickers.e_2;
import com.xiao.nicevideoplayer.NiceVideoPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.function.Predicate;

/** Beautify (player, timeline, panels, stickers, text, graffiti, export) and mosaic, on small ffmpeg-made videos. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BeautifyTest {
    /**
     * Tip text that waitUntil compares against when an ffmpeg run fails. Both the frame export and
     * the mosaic screen are expected to show it.
     */
    private static final String FAILED = "导出失败，可能视频被处理过或格式支持";
    private App app;
    /**
     * Tests may replace this: it is re-made at 8 seconds in one test and renamed to a name without
     * an extension in another.
     */
    private File video;

    @Before
    public void setUp() {
        AppConfig.closeAd = true;
        app = App.getContext();
        // a folder name with a dot, as on phones
        video = makeVideo(new File(app.getRootDir(), "My.Clips/in.mp4"), 2);
    }

    /**
     * The player id depends on the screen: BeautifyActivity uses video_filter_player, and any
     * other type uses videoPlayer. Waiting for a positive duration means the media is prepared
     * before a test touches the controls.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        T a = Robolectric.buildActivity(type, intent).setup().get();
        NiceVideoPlayer p = v(a, type == BeautifyActivity.class ? R.id.video_filter_player : R.id.videoPlayer);
        waitUntil(() -> p.getDuration() > 0);
        return a;
    }

    private BeautifyActivity beautify() {
        return open(BeautifyActivity.class, BeautifyActivity.Companion.createIntent(app, video.getPath()));
    }

    /**
     * Unchecked cast: a wrong T only fails with ClassCastException where the caller assigns the
     * result.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T v(Activity a, int id) {
        return (T) a.findViewById(id);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle(20);
    }

    /**
     * getChildAt takes the index of a laid-out child, which matches the adapter position only
     * while the list is unscrolled.
     */
    private static void pick(Activity a, int recycler, int position) {
        ((RecyclerView) a.findViewById(recycler)).getChildAt(position).performClick();
        idle(0);
    }

    /**
     * Reads the latest dialog even if it has been dismissed. It returns an empty string when there
     * is no dialog or no message view, so equality checks fail instead of throwing.
     */
    private static String tip() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView t = d == null ? null : d.findViewById(android.R.id.message);
        return t == null ? "" : t.getText().toString();
    }

    /**
     * Depth-first, pre-order search that checks the root itself first. It returns the first match,
     * or null when nothing matches.
     */
    private static View find(View root, Predicate<View> p) {
        if (p.test(root)) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View f = find(((ViewGroup) root).getChildAt(i), p);
            if (f != null) return f;
        }
        return null;
    }

    private static View find(View root, String text) {
        return find(root, w -> w instanceof TextView && text.equals(((TextView) w).getText().toString()));
    }

    /**
     * Throws if no dialog has been shown or no view in it carries exactly this text.
     */
    private static void press(String action) {
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), action).performClick();
        idle(0);
    }

    /**
     * Sends down, one move and up at event times 0, 10 and 20 ms. Passing the same start and end
     * point makes a tap.
     */
    private static void touch(View view, float x0, float y0, float x1, float y1) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x1, y1, 0));
        idle(0);
    }

    /** Waits until the screen finishes with RESULT_OK after 导出成功; returns the one exported video (scanned). */
    private File exported(Activity a) {
        waitUntil(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("导出成功", ShadowToast.getTextOfLatestToast());
        File out = null;
        // Exactly one scanned .mp4 under the video folder is allowed: a second match fails
        // assertNull. With no match, out stays null and the length call throws.
        for (String p : ShadowMediaScannerConnection.getSavedPaths()) {
            if (p.startsWith(app.getVideoPath() + "/") && p.endsWith(".mp4")) {
                assertNull(out);
                out = new File(p);
            }
        }
        assertTrue(out.length() > 0);
        return out;
    }

    /** The first frame of a 320x240 video as RGB bytes. */
    private static byte[] rgb(File file) throws Exception {
        // Reading all of stdout before waitFor drains the pipe, so ffmpeg cannot block on a full
        // buffer. A 320x240 rgb24 frame is 230400 bytes.
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-i", file.getPath(), "-frames:v", "1", "-f", "rawvideo",
                "-pix_fmt", "rgb24", "-").start();
        byte[] b = p.getInputStream().readAllBytes();
        assertEquals(0, p.waitFor());
        return b;
    }

    private static int px(byte[] b, int x, int y) {
        // Three bytes per pixel, row by row. For example, (160, 120) starts at (120*320+160)*3 =
        // 115680.
        int i = (y * 320 + x) * 3;
        return Color.rgb(b[i] & 255, b[i + 1] & 255, b[i + 2] & 255);
    }

    private static void assertNear(int expected, int actual) {
        // Sum of the absolute channel differences. For example, expected f44336 (244,67,54)
        // against (230,70,60) gives 14+3+6 = 23, which passes the limit of 60.
        int d = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual));
        assertTrue(Integer.toHexString(actual), d < 60);
    }

    @Test
    public void beautifyPlaysTheVideoWithItsControlsAndTimeline() {
        // An empty path makes the screen finish straight away.
        assertTrue(Robolectric.buildActivity(BeautifyActivity.class, BeautifyActivity.Companion.createIntent(app, ""))
                .setup().get().isFinishing());
        video = makeVideo(video, 8);
        // An 8000 ms duration plus one frame per second (times in microseconds) is what lets the
        // timeline fill with 8 thumbnails.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "8000");
        for (long t = 0; t < 8; t++) {
            ShadowMediaMetadataRetriever.addFrame(video.getPath(), t * 1000000, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        }
        BeautifyActivity a = beautify();
        NiceVideoPlayer p = v(a, R.id.video_filter_player);
        View box = v(a, R.id.fl_beautify);
        // Width*3 within 4 of height*4 checks that the player box keeps a 4:3 shape.
        assertEquals(box.getWidth() * 3, box.getHeight() * 4, 4);
        ImageView play = v(a, R.id.playStart);
        assertTrue(p.isPlaying());
        assertEquals(R.mipmap.ic_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        click(a, R.id.playStart);
        assertFalse(p.isPlaying());
        assertEquals(R.mipmap.ic_play, shadowOf(play.getDrawable()).getCreatedFromResId());
        click(a, R.id.qtv_mute);
        assertEquals(0, p.getVolume());
        assertEquals(Color.WHITE, ((TextView) v(a, R.id.qtv_voice)).getCurrentTextColor());
        click(a, R.id.qtv_voice);
        assertEquals(p.getMaxVolume(), p.getVolume());
        assertEquals(Color.WHITE, ((TextView) v(a, R.id.qtv_mute)).getCurrentTextColor());
        ViewGroup strip = v(a, R.id.ll_beautify_frame);
        waitUntil(() -> strip.getChildCount() == 8);
        assertNotNull(find(strip.getChildAt(1), "00:02"));
        View scroll = v(a, R.id.horizontalScrollView);
        scroll.scrollTo(100, 0);
        // The scroll alone does not seek. The ACTION_UP that follows is what moves the player,
        // here to 2000 ms.
        scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idle(100);
        assertEquals(2000, p.getCurrentPosition());
        assertEquals("00:02/00:08", ((TextView) v(a, R.id.tv_time)).getText().toString());
    }

    @Test
    public void textStickerTakesTheChosenStyleAndAnEmptyEntryIsRefused() {
        BeautifyActivity a = beautify();
        click(a, R.id.fontUse);
        assertEquals(View.VISIBLE, v(a, R.id.cl_text).getVisibility());
        RecyclerView faces = v(a, R.id.recycler_typeface);
        waitUntil(() -> faces.getChildCount() == 3);
        pick(a, R.id.recycler_typeface, 1);
        pick(a, R.id.recycler_color, 2);
        ((SeekBar) v(a, R.id.sb_opacity)).setProgress(50);
        click(a, R.id.fontAdd);
        Dialog d = ShadowDialog.getLatestDialog();
        // The first press happens with the entry still empty: the dialog must stay open and show a
        // toast.
        press("确定");
        assertEquals("请输入文字", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        ((EditText) find(d.getWindow().getDecorView(), w -> w instanceof EditText)).setText("Hi");
        press("确定");
        assertFalse(d.isShowing());
        e_2 s = (e_2) ((StickerView) v(a, R.id.sticker_view)).getCurrentSticker();
        TypefaceAdapter f = (TypefaceAdapter) faces.getAdapter();
        assertSame(f.getItem(1), s.t());
        assertEquals(Color.parseColor("#f44336"), s.s());
        assertEquals(155, s.r());
        pick(a, R.id.recycler_typeface, 2);
        pick(a, R.id.recycler_color, 3);
        // A tap at the left end of the opacity bar changes opacity through a user touch rather
        // than setProgress, and the current sticker follows it.
        touch(v(a, R.id.sb_opacity), 0, 5, 0, 5);
        assertSame(f.getItem(2), s.t());
        assertEquals(Color.parseColor("#e91e63"), s.s());
        assertEquals(55, s.r());
    }

    @Test
    public void applyDialogsMergeGraffitiAndStickersIntoTheMaskAndExportIt() throws Exception {
        BeautifyActivity a = beautify();
        click(a, R.id.water);
        GraffitiView g = v(a, R.id.graffiti_view);
        assertEquals(View.VISIBLE, g.getVisibility());
        pick(a, R.id.recycler_color_graffiti, 2);
        // The first eraser click turns erasing on and shows size 25. The second click turns it
        // off, so the stroke along y=20 from x 10 to 200 paints in the chosen colour.
        click(a, R.id.qtv_eraser);
        assertTrue(g.c());
        assertEquals(25, ((SeekBar) v(a, R.id.sb_size)).getProgress());
        click(a, R.id.qtv_eraser);
        touch(g, 10, 20, 200, 20);
        // Leaving graffiti for stickers asks to apply it. After applying, the stroke is in the
        // mask bitmap and the graffiti view is hidden.
        click(a, R.id.sticker);
        assertEquals("是否应用当前涂鸦", tip());
        press("应用");
        Bitmap mask = ((BitmapDrawable) v(a, R.id.v_mask).getBackground()).getBitmap();
        assertNear(Color.parseColor("#f44336"), mask.getPixel(100, 20));
        assertEquals(View.GONE, g.getVisibility());
        assertEquals(View.VISIBLE, v(a, R.id.cl_sticker).getVisibility());
        pick(a, R.id.recycler_sticker, 0);
        StickerView stickers = v(a, R.id.sticker_view);
        // The chosen sticker is not merged yet. Only the export dialog's apply merges it into the
        // mask, after which the centre pixel shows it.
        assertFalse(stickers.s());
        click(a, R.id.selectVideo);
        assertEquals("是否应用当前修改", tip());
        press("应用");
        assertTrue(stickers.s());
        mask = ((BitmapDrawable) v(a, R.id.v_mask).getBackground()).getBitmap();
        assertNear(0xffff4081, mask.getPixel(160, 120));
        assertNear(Color.parseColor("#f44336"), mask.getPixel(100, 20));
        byte[] out = rgb(exported(a));
        assertNear(0xffff4081, px(out, 160, 120));
        assertNear(Color.parseColor("#f44336"), px(out, 100, 20));
    }

    @Test
    public void exportTellsWhenNothingChangedAndOverlaysAChosenFrame() throws Exception {
        BeautifyActivity a = beautify();
        // Export with nothing changed only shows a tip. frameBack then hides the frame panel, and
        // the next export shows a new dialog with the same tip. Only frameDone keeps the frame for
        // export.
        click(a, R.id.selectVideo);
        Dialog first = ShadowDialog.getLatestDialog();
        assertEquals("未修改视频，无需导出", tip());
        click(a, R.id.frame);
        pick(a, R.id.recycler_frame, 0);
        assertTrue(v(a, R.id.v_frame).getBackground() instanceof BitmapDrawable);
        click(a, R.id.frameBack);
        assertEquals(View.GONE, v(a, R.id.cl_frame).getVisibility());
        click(a, R.id.selectVideo);
        assertNotSame(first, ShadowDialog.getLatestDialog());
        assertEquals("未修改视频，无需导出", tip());
        assertFalse(a.isFinishing());
        click(a, R.id.frame);
        pick(a, R.id.recycler_frame, 0);
        click(a, R.id.frameDone);
        click(a, R.id.selectVideo);
        byte[] out = rgb(exported(a));
        // Pixel (2,2) lies on the frame border, while the centre pixel is compared with a
        // different colour.
        assertNear(0xffe53935, px(out, 2, 2));
        assertNear(0xfffdfd00, px(out, 160, 120));
    }

    @Test
    public void filterExportGoesThroughTheComposer() throws Exception {
        BeautifyActivity a = beautify();
        click(a, R.id.filter);
        assertEquals(View.VISIBLE, v(a, R.id.cl_filter).getVisibility());
        pick(a, R.id.recycler_filter, 1);
        click(a, R.id.filterDone);
        click(a, R.id.selectVideo);
        byte[] out = rgb(exported(a));
        int c = px(out, 160, 120);
        // The filtered centre must be bright red with red and blue within 20 of each other.
        assertTrue(Integer.toHexString(c), Color.red(c) > 150 && Math.abs(Color.red(c) - Color.blue(c)) < 20);
    }

    @Test
    public void mosaicReturnsItsNewVideoAndBeautifyExportsIt() throws Exception {
        BeautifyActivity a = beautify();
        click(a, R.id.mosaic);
        // The mosaic screen is built by hand from the intent that was started for a result. Its
        // result is then fed back through receiveResult.
        Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
        BeautifyMosaicActivity m = open(BeautifyMosaicActivity.class, intent);
        assertEquals("拖动框到需要加马赛克的区域，确定即可！", tip());
        press("确定");
        View crop = v(m, R.id.cropView);
        waitUntil(() -> ((ImageView) crop).getDrawable() != null);
        assertEquals(crop.getWidth() * 3, crop.getHeight() * 4, 4);
        click(m, R.id.permission);
        waitUntil(m::isFinishing);
        ShadowActivity sm = shadowOf(m);
        assertEquals(Activity.RESULT_OK, sm.getResultCode());
        File mosaic = new File(sm.getResultIntent().getStringExtra("PATH"));
        assertTrue(mosaic.getName().endsWith(".mp4") && mosaic.length() > 0);
        shadowOf(a).receiveResult(intent, Activity.RESULT_OK, sm.getResultIntent());
        idle(0);
        click(a, R.id.selectVideo);
        // Files.mismatch returns -1 only for identical content, so the export must be the mosaic
        // file byte for byte.
        assertEquals(-1, Files.mismatch(mosaic.toPath(), exported(a).toPath()));
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void mosaicMapsTheCropBoxToVideoPixels() throws Exception {
        File clip = new File(video.getParent(), "clip"); // a name without an extension
        assertTrue(video.renameTo(clip));
        video = clip;
        BeautifyMosaicActivity m = open(BeautifyMosaicActivity.class,
                BeautifyMosaicActivity.Launcher.createIntent(app, video.getPath()));
        View crop = v(m, R.id.cropView);
        waitUntil(() -> ((ImageView) crop).getDrawable() != null);
        idle(100);
        // the box starts 10% inside the 480x360 view; dragged to the bottom-right corner it maps to video x 64..319,
        // y 48..239: the first two areas stay as they were, the other four are filled in
        touch(crop, 240, 180, 300, 240);
        click(m, R.id.permission);
        waitUntil(m::isFinishing);
        byte[] in = rgb(video), out = rgb(new File(shadowOf(m).getResultIntent().getStringExtra("PATH")));
        // Rectangles in video pixels as x0, y0, x1, y1 (end exclusive). The first two lie outside
        // the box at x 64..319 and y 48..239, so their mean difference must stay under 4. The
        // other four lie inside it and must differ by more than 20.
        int[][] r = {{40, 50, 60, 236}, {100, 28, 300, 44},
                {66, 52, 100, 236}, {100, 50, 300, 80}, {100, 200, 300, 238}, {280, 52, 318, 236}};
        for (int i = 0; i < r.length; i++) {
            double d = diff(in, out, r[i][0], r[i][1], r[i][2], r[i][3]);
            assertTrue(i + ": " + d, i < 2 ? d < 4 : d > 20);
        }
    }

    /**
     * Mean absolute per-channel difference over the rectangle. For example, 20x176 pixels divide
     * the sum by 3*20*176 = 10560.
     */
    private static double diff(byte[] a, byte[] b, int x0, int y0, int x1, int y1) {
        long sum = 0;
        for (int y = y0; y < y1; y++) {
            for (int i = (y * 320 + x0) * 3; i < (y * 320 + x1) * 3; i++) sum += Math.abs((a[i] & 255) - (b[i] & 255));
        }
        return sum / (3.0 * (x1 - x0) * (y1 - y0));
    }

    @Test
    public void failedFfmpegRunsShowTheirTips() {
        BeautifyActivity a = beautify();
        click(a, R.id.mosaic);
        BeautifyMosaicActivity m = open(BeautifyMosaicActivity.class, shadowOf(a).getNextStartedActivityForResult().intent);
        // The video is deleted after the mosaic screen has opened, so every later ffmpeg run on it
        // fails.
        assertTrue(video.delete());
        click(a, R.id.frame);
        pick(a, R.id.recycler_frame, 0);
        click(a, R.id.selectVideo);
        waitUntil(() -> FAILED.equals(tip()));
        click(a, R.id.frameBack);
        click(a, R.id.filter);
        pick(a, R.id.recycler_filter, 1);
        click(a, R.id.selectVideo);
        waitUntil(() -> "保存失败！视频格式不支持或被处理过".equals(tip()));
        assertFalse(a.isFinishing());
        // After both failed exports the video folder must be empty and the screen must stay open.
        assertEquals(0, new File(app.getVideoPath()).list().length);
        click(m, R.id.permission);
        // The mosaic screen, whose source is also gone, shows the same failure tip and does not
        // finish.
        waitUntil(() -> FAILED.equals(tip()));
        assertFalse(m.isFinishing());
    }
}
