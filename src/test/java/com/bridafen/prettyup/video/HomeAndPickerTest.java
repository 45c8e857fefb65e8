/*
 * Robolectric tests for the home grid, the media picker, the picture viewer and the video player,
 * built on media files that makeMedia writes with fixed modification times so that newest-first
 * order is known in advance. The helpers build an activity, then wait until its RecyclerView has
 * laid out an expected number of rows before any test taps it. pick drives the full round trip: it
 * taps a Home button, opens the picker with the intent Home started for a result, taps rows,
 * confirms or backs out, and hands the picker's result back to Home through receiveResult. Each
 * test then checks which screen or grid state Home produced.
 */
package com.bridafen.prettyup.video;

import static com.bridafen.prettyup.video.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridafen.prettyup.video.activity.BeautifyActivity;
import com.bridafen.prettyup.video.activity.MainActivity;
import com.bridafen.prettyup.video.activity.PickerMediaActivity;
import com.bridafen.prettyup.video.activity.SimplePicture;
import com.bridafen.prettyup.video.activity.SimplePlayer;
import com.bridafen.prettyup.video.activity.ToGifActivity;
import com.bridafen.prettyup.video.activity.ToVideoActivity;
import com.bridafen.prettyup.video.adapter.HomeMediaAdapter;
import com.bridafen.prettyup.video.common.AppConfig;
import com.bridafen.prettyup.video.entity.MediaModel;
import com.bridafen.prettyup.video.entity.PickerMediaParameter;
import com.bridafen.prettyup.video.entity.PickerMediaResult;
import com.bridafen.prettyup.video.view.MyBanner;
import com.bridafen.prettyup.video.view.PickerMediaContract;
import com.xiao.nicevideoplayer.NiceVideoPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class HomeAndPickerTest {
    private App app;
    private File oldPic, video, newPic;

    @Before
    public void setUp() {
        // The cast holds only because the test application is App, which gives access to the app's
        // picture and video folders.
        app = (App) RuntimeEnvironment.getApplication();
        // closeAd is a static switch that outlives a single test, so it is set to false here so
        // that every test starts with ads on.
        AppConfig.closeAd = false;
    }

    /** An old red picture, a video, and a newest blue picture in a sub-folder of the app's picture folder. */
    private void makeMedia() {
        // The times rise from old picture to video to new picture, so the newest-first grid reads
        // newPic, video, oldPic (rows 0, 1, 2).
        oldPic = makePicture(new File(app.getImagePath(), "old.png"), "red");
        oldPic.setLastModified(1_000_000_000L);
        // The video test later expects a duration within 100 ms of 2000, which matches the length
        // given here.
        video = makeVideo(new File(app.getVideoPath(), "v.mp4"), 2);
        video.setLastModified(2_000_000_000L);
        // Placing the newest picture in a sub-folder checks that the scan descends into folders.
        newPic = makePicture(new File(app.getImagePath(), "sub/new.jpg"), "blue");
        newPic.setLastModified(3_000_000_000L);
    }

    private MainActivity home(int rows) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Loading is asynchronous, so the grid is empty right after setup; the wait ends once
        // exactly rows children are laid out.
        waitUntil(() -> grid(main).getChildCount() == rows);
        return main;
    }

    private static RecyclerView grid(Activity a) {
        return a.findViewById(ViewIds.recycler_home);
    }

    private static View find(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Matching content descriptions as well as text lets icon-only buttons such as the
        // player's controls be found by label; the first match wins, and null means no view
        // matched.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.isEmpty() ? null : found.get(0);
    }

    private static boolean checked(Activity p, int i) {
        // Row index is a child index in the laid-out list, which equals the adapter position only
        // while every row fits on screen.
        return ((CheckBox) row(p, R.id.recycler_media, i).findViewById(R.id.cb_item)).isChecked();
    }

    private static String tip() {
        // The picker reports limit violations in a dialog, so the latest dialog's message is the
        // most recent tip.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static PickerMediaActivity picker(Intent intent, int rows) {
        PickerMediaActivity p = Robolectric.buildActivity(PickerMediaActivity.class, intent).setup().get();
        waitUntil(() -> ((RecyclerView) p.findViewById(R.id.recycler_media)).getChildCount() == rows);
        return p;
    }

    private static View row(Activity a, int id, int i) {
        return ((ViewGroup) a.findViewById(id)).getChildAt(i);
    }

    private static void tap(Activity p, int... rows) {
        // Rows are clicked in the order given, and the picker keeps selections in tap order, which
        // is why a tap order of 1, 0 yields old picture then new picture.
        for (int i : rows) {
            row(p, R.id.recycler_media, i).performClick();
        }
    }

    /** Taps Home's button, taps the rows in its picker and confirms (no rows: leaves with back), hands the result to
     * Home and returns the screen Home asked for next (null if none). */
    private static IntentForResult pick(MainActivity main, int button, int rows, int... taps) {
        main.findViewById(button).performClick();
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        PickerMediaActivity p = picker(request, rows);
        tap(p, taps);
        // With no taps the picker is left with back, which gives Home a result that starts
        // nothing, so pick returns null.
        p.findViewById(taps.length == 0 ? R.id.qib_back : R.id.tv_confirm).performClick();
        assertTrue(p.isFinishing());
        // Robolectric does not deliver activity results by itself, so the picker's code and data
        // are passed to Home's onActivityResult here.
        shadowOf(main).receiveResult(request, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        // Returns null when Home started no further activity for a result.
        return shadowOf(main).getNextStartedActivityForResult();
    }

    @Test
    public void homeShowsBannerAndNewestFirstGridInTwoColumns() {
        makeMedia();
        MainActivity main = home(3);
        assertNotNull(find(main.findViewById(ViewIds.topBar), app.getString(R.string.app_name)));
        MyBanner banner = main.findViewById(ViewIds.banner);
        // The banner shows one page per media file, and each page must already hold a loaded
        // image.
        assertEquals(3, banner.getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) {
            assertNotNull(((ImageView) banner.getChildAt(i).findViewById(R.id.iv_item)).getDrawable());
        }
        HomeMediaAdapter adapter = (HomeMediaAdapter) grid(main).getAdapter();
        String[] order = {newPic.getPath(), video.getPath(), oldPic.getPath()};
        for (int i = 0; i < 3; i++) {
            assertEquals(order[i], adapter.getItem(i).getPath());
            // Only the video row (index 1) shows the overlay icon; both picture rows hide it.
            assertEquals(i == 1 ? View.VISIBLE : View.GONE, row(main, ViewIds.recycler_home, i).findViewById(R.id.iv_item).getVisibility());
        }
        Bitmap play = ((BitmapDrawable) ((ImageView) row(main, ViewIds.recycler_home, 1).findViewById(R.id.iv_item)).getDrawable()).getBitmap();
        // The pixel at x=2 must be opaque and the one at x=29 fully transparent, which holds only
        // when the play triangle points right.
        assertEquals("points right", "255,0", Color.alpha(play.getPixel(2, 4)) + "," + Color.alpha(play.getPixel(29, 4)));
        // Rows 0 and 1 share a top edge and row 2 starts lower, which proves a two-column layout.
        assertEquals(row(main, ViewIds.recycler_home, 0).getTop(), row(main, ViewIds.recycler_home, 1).getTop());
        assertTrue(row(main, ViewIds.recycler_home, 2).getTop() > row(main, ViewIds.recycler_home, 0).getTop());
        assertEquals(View.GONE, main.findViewById(ViewIds.tv_empty).getVisibility());
    }

    @Test
    public void homeButtonsPickMediaAndOpenEditors() {
        makeMedia();
        MainActivity main = home(3);
        // The GIF picker lists only the video (1 row); backing out without a tap opens no editor.
        assertNull(pick(main, ViewIds.qib_to_gif, 1));
        Intent gif = pick(main, ViewIds.qib_to_gif, 1, 0).intent;
        assertEquals(ToGifActivity.class.getName(), gif.getComponent().getClassName());
        assertEquals(video.getPath(), gif.getStringExtra("PATH"));
        Intent beautify = pick(main, ViewIds.qib_beautify, 1, 0).intent;
        assertEquals(BeautifyActivity.class.getName(), beautify.getComponent().getClassName());
        assertEquals(video.getPath(), beautify.getStringExtra("PATH"));
        // The picture picker lists the 2 pictures; tapping row 1 (old) before row 0 (new) must
        // give the editor a list in that same tap order.
        Intent toVideo = pick(main, ViewIds.qib_to_video, 2, 1, 0).intent;
        assertEquals(ToVideoActivity.class.getName(), toVideo.getComponent().getClassName());
        ArrayList<MediaModel> pictures = toVideo.getParcelableArrayListExtra("PICTURE");
        assertEquals(oldPic.getPath(), pictures.get(0).getPath());
        assertEquals(newPic.getPath(), pictures.get(1).getPath());
    }

    @Test
    public void pickerChecksRowsWithinMaxAndMin() {
        makeMedia();
        // A third picture in DCIM, older than both app pictures, shows that the picker scans
        // beyond the app folders; it becomes row 2.
        makePicture(new File(Environment.getExternalStorageDirectory(), "DCIM/third.png"), "green").setLastModified(500_000_000L);
        PickerMediaContract contract = new PickerMediaContract();
        // min(2).max(2) forces exactly two selections, and request code 7 must come back unchanged
        // in the parsed result.
        PickerMediaActivity p = picker(contract.createIntent(app, new PickerMediaParameter().min(2).max(2).requestCode(7)), 3);
        tap(p, 0);
        assertTrue(checked(p, 0));
        tap(p, 0);
        assertFalse(checked(p, 0));
        tap(p, 0);
        p.findViewById(R.id.tv_confirm).performClick();
        // Confirming with a single selection shows the minimum tip and leaves the picker open.
        assertEquals("请至少选择2个", tip());
        assertFalse(p.isFinishing());
        tap(p, 1, 2);
        // Row 1 fills the limit of two, so row 2 is refused with the maximum tip and stays
        // unchecked.
        assertEquals("最多选择2个", tip());
        assertFalse(checked(p, 2));
        p.findViewById(R.id.tv_confirm).performClick();
        PickerMediaResult result = contract.parseResult(shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        assertTrue(result.isPicker());
        assertEquals(7, result.getRequestCode());
        assertEquals(2, result.getResultData().size());
        // Row 0 was tapped first, so the newest picture comes first in the result.
        assertEquals(newPic.getPath(), result.getResultData().get(0).getPath());
        PickerMediaActivity one = picker(contract.createIntent(app, new PickerMediaParameter()), 3);
        tap(one, 0, 1);
        // With default parameters a second tap moves the single selection from row 0 to row 1
        // rather than adding to it.
        assertFalse(checked(one, 0));
        assertTrue(checked(one, 1));
        one.onBackPressed();
        // Back without confirming parses as a result that is not a pick.
        assertFalse(contract.parseResult(shadowOf(one).getResultCode(), shadowOf(one).getResultIntent()).isPicker());
        // A video-only picker has one row, which is cropped to fill and shows its label.
        View tile = row(picker(contract.createIntent(app, new PickerMediaParameter().video()), 1), R.id.recycler_media, 0);
        assertEquals(ImageView.ScaleType.CENTER_CROP, ((ImageView) tile.findViewById(R.id.qiv2_item)).getScaleType());
        assertEquals(View.VISIBLE, tile.findViewById(R.id.tv_item).getVisibility());
    }

    @Test
    public void editorResultReloadsGridOnlyOnOkAfter500ms() {
        makeMedia();
        MainActivity main = home(3);
        Intent gif = pick(main, ViewIds.qib_to_gif, 1, 0).intent;
        // The shadow retriever reports nothing unless told, so a 2000 ms duration is registered
        // for the GIF editor to read.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ToGifActivity g = Robolectric.buildActivity(ToGifActivity.class, gif).setup().get();
        g.findViewById(R.id.export_button).performClick();
        waitUntil(g::isFinishing);
        // A cancelled result must not reload the grid even after a full second.
        shadowOf(main).receiveResult(gif, Activity.RESULT_CANCELED, null);
        idle(1000);
        shadowOf(main).receiveResult(gif, shadowOf(g).getResultCode(), null);
        // 499 ms is just short of the 500 ms delay, and wall-clock sleep followed by running only
        // due tasks still must not trigger the reload, so the delay follows the looper clock.
        idle(499);
        sleep(1000);
        idle(0);
        assertEquals(3, grid(main).getChildCount());
        waitUntil(() -> grid(main).getChildCount() == 4);
        String made = ((HomeMediaAdapter) grid(main).getAdapter()).getItem(0).getPath();
        // The export is the newest file, so it heads the grid and must be a .gif directly under
        // the picture folder.
        assertTrue(made, made.startsWith(app.getImagePath() + "/") && made.endsWith(".gif"));
        assertEquals("320,240,10/1,20", probe(made));
    }

    @Test
    public void emptyViewShowsWithoutMediaOrWithoutPermission() {
        MainActivity empty = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no media at all the empty view appears once loading ends.
        waitUntil(() -> empty.findViewById(ViewIds.tv_empty).getVisibility() == View.VISIBLE);
        makePicture(new File(app.getImagePath(), "p.png"), "red");
        // Ignoring the manage-external-storage app op makes Home show no rows and the empty view
        // even though a picture now exists.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_IGNORED);
        MainActivity denied = Robolectric.buildActivity(MainActivity.class).setup().get();
        sleep(1000);
        idle(0);
        assertEquals(0, grid(denied).getChildCount());
        assertEquals(View.VISIBLE, denied.findViewById(ViewIds.tv_empty).getVisibility());
    }

    /** Home's picture row opens the viewer (flag 0). */
    @Test
    public void pictureFromHomeShowsSharesAndCloses() {
        makeMedia();
        // Row 2 is the old PNG, so the viewer must share it as image/png.
        row(home(3), ViewIds.recycler_home, 2).performClick();
        SimplePicture pic = next(SimplePicture.class);
        ImageView photo = pic.findViewById(ViewIds.photo_view);
        waitUntil(() -> photo.getDrawable() != null);
        // The bitmap width of 64 must match the picture written by makePicture.
        assertEquals(64, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
        assertEquals(View.GONE, pic.findViewById(ViewIds.ad).getVisibility());
        assertShares(pic, oldPic, "image/png");
        // The back control in the top bar is found by its label and finishes the viewer.
        find(pic.findViewById(ViewIds.top_bar), "返回").performClick();
        assertTrue(pic.isFinishing());
    }

    /** Home's video row opens the player (flag 2). */
    @Test
    public void videoFromHomePlaysSharesLeavesFullScreenAndReleases() {
        makeMedia();
        row(home(3), ViewIds.recycler_home, 1).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SimplePlayer.class.getName(), intent.getComponent().getClassName());
        ActivityController<SimplePlayer> c = Robolectric.buildActivity(SimplePlayer.class, intent).setup();
        SimplePlayer pl = c.get();
        NiceVideoPlayer player = pl.findViewById(ViewIds.video_player);
        // The player starts on its own, so the pause control is present once it plays.
        waitUntil(player::isPlaying);
        assertNotNull(find(player, "暂停"));
        assertEquals(2000, player.getDuration(), 100);
        assertShares(pl, video, "video/mp4");
        find(player, "全屏").performClick();
        assertTrue(player.b());
        // The first back only leaves full screen; the player activity stays open.
        pl.onBackPressed();
        assertFalse(player.b());
        assertFalse(pl.isFinishing());
        idle(500);
        assertTrue(player.getCurrentPosition() > 0);
        // Two more seconds run the 2 s clip to its end, so tapping play restarts it, and 1.5 s
        // later the time label reads one of two seconds.
        idle(2000);
        find(player, "播放").performClick();
        idle(1500);
        assertNotNull(find(player, "00:01/00:02"));
        pl.onBackPressed();
        assertTrue(pl.isFinishing());
        // Running pause, stop and destroy releases the player, which resets its position to 0.
        c.pause().stop().destroy();
        assertEquals(0, player.getCurrentPosition());
    }

    @Test
    public void emptyPathClosesViewerAndPlayer() {
        SimplePicture.start(app, "");
        assertTrue(next(SimplePicture.class).isFinishing());
        SimplePlayer.start(app, "");
        assertTrue(next(SimplePlayer.class).isFinishing());
    }

    private void assertShares(Activity a, File file, String type) {
        a.findViewById(R.id.top_bar_right_image).performClick();
        // Sharing may be posted to the looper, so due tasks run before the started intent is read.
        idle(0);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(type, send.getType());
        // The SEND intent inside the chooser must carry a file URI of the shown file and the MIME
        // type for its extension.
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
