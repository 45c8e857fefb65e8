/*
 * Tests for the first-start consent dialog, the launch sequence that reads remote config and sets
 * up ads, and the two-tab main screen, all run against a local ApiServer started on port 18080
 * before each test and stopped after it. setUp resets the static AppConfig switches, the splash
 * delay and the ad SDK's init flag, so no test sees config left over from another. setting
 * replaces the App singleton so that one string resource reads differently. launch walks the path
 * from StartActivity through consent and LauncherActivity to the MainActivity intent, and main
 * builds that activity.
 */
package com.bridafen.prettyup.video;

import static com.bridafen.prettyup.video.TestSupport.next;
import static com.bridafen.prettyup.video.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridafen.prettyup.video.activity.LauncherActivity;
import com.bridafen.prettyup.video.activity.MainActivity;
import com.bridafen.prettyup.video.activity.PrivacyActivity;
import com.bridafen.prettyup.video.activity.StartActivity;
import com.bridafen.prettyup.video.common.AdActivity;
import com.bridafen.prettyup.video.common.AppConfig;
import com.bridafen.prettyup.video.loginAndVip.model.User;
import com.bridafen.prettyup.video.loginAndVip.model.UserEvent;
import com.bridafen.prettyup.video.loginAndVip.ui.RegisterActivity;
import com.bridafen.prettyup.video.loginAndVip.ui.UserActivity;
import com.bridafen.prettyup.video.loginAndVip.ui.VipActivity;
import com.bridafen.prettyup.video.util.AppConstants;
import com.bridafen.prettyup.video.util.UserManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class StartAndMainTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private long launchTime;

    @Before
    public void setUp() throws Exception {
        // The failed-request test points the base URL at this same port under a path the server
        // does not serve.
        ApiServer.start(18080);
        AppConfig.closeAd = false;
        AppConfig.vacation = AppConfig.meizuSwitch = AppConfig.baiduSwitch = 0;
        AppConfig.appName = AppConfig.huawei = AppConfig.oppo = null;
        // 120000 ms is the baseline splash delay; config rows that keep the previous delay read
        // back whatever was set last.
        AdActivity.splashSleep = 120000L;
        // The SDK keeps its init state in a static field, so it is cleared to make isInitSuccess
        // reflect only this test's launch.
        ReflectionHelpers.setStaticField(TTAdSdk.class, "initSuccess", false);
    }

    @After
    public void tearDown() {
        ApiServer.stop();
    }

    /** Changes one string setting as the app reads it through App.getContext(). */
    private static void setting(int id, String value) {
        // The old instance becomes the base context of the new App, so everything except
        // getResources still comes from it.
        App old = App.getContext();
        Resources res = old.getResources();
        // Only getString(int) is overridden: the id given returns value and every other id falls
        // through to the real resources.
        Resources changed = new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
            @Override
            public String getString(int i) {
                return i == id ? value : res.getString(i);
            }
        };
        // Code that reads strings through App.getContext() now gets the replaced instance.
        ReflectionHelpers.setStaticField(App.class, "instance", new App() {
            {
                attachBaseContext(old);
            }

            @Override
            public Resources getResources() {
                return changed;
            }
        });
    }

    private StartActivity start() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(StartActivity.class, launch).setup().get();
    }

    private Intent started(Class<?> type) {
        // Pops the next started activity and checks its class; the intent is returned so callers
        // can read its extras.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** From the launcher icon (agreeing if asked) to the MainActivity intent the launcher sends. */
    private Intent launch() {
        start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The consent dialog appears only while consent has not been given, so later launches skip
        // this click.
        if (dialog != null && dialog.isShowing()) {
            dialog.findViewById(R.id.privacy_agree).performClick();
        }
        // Timing starts before the launcher runs and ends when it starts its next activity; one
        // test requires at least 1000 ms.
        long t = SystemClock.uptimeMillis();
        next(LauncherActivity.class);
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        launchTime = SystemClock.uptimeMillis() - t;
        return started(MainActivity.class);
    }

    private MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class, launch()).setup().get();
    }

    private static String adLog() {
        StringBuilder b = new StringBuilder();
        // Collects every message logged under the ad tag, one per line; returns an empty string
        // when nothing was logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("广告TAG")) {
            b.append(item.msg).append('\n');
        }
        return b.toString();
    }

    private static void config(String status, String huawei, int closeAd, int vacation) {
        // The server's config map and switches are static, so entries set here persist into later
        // launches in the same test.
        ApiServer.config.put("status", status);
        ApiServer.config.put("huawei", huawei);
        ApiServer.closeAd = closeAd;
        ApiServer.vacation = vacation;
    }

    @Test
    public void firstStartAsksConsentWithLinksAndAgreeOpensLauncherThenLaterStartsSkipIt() {
        AppConstants.qq = null;
        app.onCreate();
        StartActivity first = start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog.findViewById(R.id.privacy_content);
        Spanned s = (Spanned) text.getText();
        ClickableSpan[] links = s.getSpans(0, s.length(), ClickableSpan.class);
        String[] names = {"《隐私政策》", "《用户协议》"};
        for (int type = 0; type < 2; type++) {
            assertEquals(names[type], s.subSequence(s.getSpanStart(links[type]), s.getSpanEnd(links[type])).toString());
            // Link 0 opens the privacy policy (type 0) and link 1 the user agreement (type 1).
            links[type].onClick(text);
            Intent privacy = started(PrivacyActivity.class);
            assertEquals(type, privacy.getIntExtra("type", -1));
            WebView page = Robolectric.buildActivity(PrivacyActivity.class, privacy).setup().get().findViewById(R.id.webView);
            // Finishing the page load must inject the service QQ number, which launching has
            // filled in after qq was cleared.
            shadowOf(page).getWebViewClient().onPageFinished(page, "");
            assertEquals("setQQ('" + app.getString(R.string.service_qq) + "')", shadowOf(page).getLastEvaluatedJavascript());
        }
        dialog.findViewById(R.id.privacy_agree).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(first.isFinishing());
        started(LauncherActivity.class);
        // After agreeing, a second start finishes at once and goes to the launcher, and only one
        // dialog was ever shown.
        assertTrue(start().isFinishing());
        started(LauncherActivity.class);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void disagreeClosesStartAndConsentIsAskedAgain() {
        StartActivity first = start();
        ShadowDialog.getLatestDialog().findViewById(R.id.privacy_disagree).performClick();
        assertTrue(first.isFinishing());
        // Disagreeing finishes Start without opening anything, and the next start shows the dialog
        // again, making two dialogs.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(start().isFinishing());
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void launchResetsStateReadsConfigAndAfterASecondTriesSplashAdThenMain() {
        AppConfig.sessionCount = AppConfig.sessionStep = 3;
        AppConstants.qq = null;
        User user = new User();
        UserManager.getInstance().saveUser(user);
        // Clearing the user preferences after saving a user means launch finds no current user.
        app.getSharedPreferences("user", 0).edit().clear().commit();
        launch();
        assertEquals(0, AppConfig.sessionCount + AppConfig.sessionStep);
        assertEquals(app.getString(R.string.service_qq), AppConstants.qq);
        assertNull(UserManager.getInstance().getCurUser());
        // Launch makes exactly one request, the config query.
        assertEquals("[api/queryConfigByKey]", ApiServer.requests.toString());
        assertTrue(launchTime >= 1000);
        assertTrue(TTAdSdk.isInitSuccess());
        assertTrue(adLog(), adLog().contains("no ad for code id " + app.getString(R.string.splash_code_id)));
    }

    @Test
    public void requestAdConfigRules() {
        // status, huawei entry, closeAd, vacation -> closeAd, vacation, splashSleep (7 keeps the previous sleep)
        Object[][] cases = {
                {"0", "1.1", 0, 2, true, 0, 120000L},
                {"1", "1.1", -1, 1, true, 1, 60000L},
                {"1", "1.0", -1, 7, false, 7, 60000L},
                {"1", "1.1", 0, 2, false, 2, 30000L},
                {"1", "1.0", 1, 0, true, 0, 120000L},
        };
        for (Object[] c : cases) {
            config((String) c[0], (String) c[1], (int) c[2], (int) c[3]);
            ReflectionHelpers.setStaticField(TTAdSdk.class, "initSuccess", false);
            launch();
            String name = Arrays.toString(c);
            // Rows run in sequence, so the third row keeps the 60000 ms delay set by the second
            // row; in every row ads closed must mean the SDK was not initialised.
            assertEquals(name, c[4], AppConfig.closeAd);
            assertEquals(name, c[5], AppConfig.vacation);
            assertEquals(name, c[6], AdActivity.splashSleep);
            assertEquals(name, !AppConfig.closeAd, TTAdSdk.isInitSuccess());
        }
        // A 500 reply closes ads and leaves the meizu switch unapplied at 0.
        ApiServer.configCode = 500;
        ApiServer.config.put("meizu", "3");
        launch();
        assertTrue(AppConfig.closeAd);
        assertEquals(0, AppConfig.meizuSwitch);
        ApiServer.configCode = 200;
        ApiServer.config.put("baidu", "x");
        AppConfig.baiduSwitch = 5;
        // With a 200 reply the earlier meizu entry of 3 is applied, while the non-numeric baidu
        // entry leaves the switch at 5.
        launch();
        assertEquals(3, AppConfig.meizuSwitch);
        assertEquals(5, AppConfig.baiduSwitch);
    }

    @Test
    public void keyOneReadsAppConfigWhereStatusZeroDoesNotCloseAds() {
        // Config key 1 reads app config where status 0 leaves ads on, the vacation entry is not
        // applied, and the splash delay stays at its baseline.
        setting(R.string.config_key, "1");
        config("0", "1.1", 0, 2);
        ApiServer.config.remove("oppo");
        launch();
        assertFalse(AppConfig.closeAd);
        assertEquals(0, AppConfig.vacation);
        assertEquals(120000L, AdActivity.splashSleep);
        assertEquals("美颜视频", AppConfig.appName);
        assertEquals("1.1", AppConfig.huawei);
        // Removing the oppo entry leaves that field null rather than filled with a default.
        assertNull(AppConfig.oppo);
        ApiServer.closeAd = -1;
        launch();
        // A server closeAd of -1 closes ads under this key too.
        assertTrue(AppConfig.closeAd);
    }

    @Test
    public void noSplashCodeIdTurnsAdsOff() {
        // An empty splash code id turns ads off before the SDK is set up, so nothing is logged
        // under the ad tag, while the app name is still read.
        setting(R.string.splash_code_id, "");
        main();
        assertTrue(AppConfig.closeAd);
        assertEquals("美颜视频", AppConfig.appName);
        assertFalse(TTAdSdk.isInitSuccess());
        assertEquals("", adLog());
    }

    @Test
    public void failedConfigRequestIsRetriedTwiceThenLaunchGoesOn() {
        setting(R.string.api_base_url, "http://127.0.0.1:18080/none/");
        launch();
        // One try plus two retries makes 3 requests per launch; a second launch under another key
        // adds 3 more, and the SDK is still initialised.
        assertEquals(3, ApiServer.requests.size());
        setting(R.string.config_key, "1");
        launch();
        assertEquals(6, ApiServer.requests.size());
        assertTrue(TTAdSdk.isInitSuccess());
    }

    @Test
    public void mainShowsTwoTabsOverThePagerAndAsksAdsThatNeverCome() {
        MainActivity main = main();
        ViewGroup tabs = main.findViewById(R.id.tabSegment);
        assertEquals(2, tabs.getChildCount());
        int[][] icons = {{R.mipmap.tab_home_nor, R.mipmap.tab_home_sel}, {R.mipmap.tab_mine_nor, R.mipmap.tab_mine_sel}};
        String[] titles = {"创作", "我的"};
        // Selecting tab 1 then tab 0 checks both states: the selected tab shows its _sel icon, the
        // other its _nor icon, and only the selected page's views are shown.
        for (int sel = 1; sel >= 0; sel--) {
            tabs.getChildAt(sel).performClick();
            for (int i = 0; i < 2; i++) {
                ViewGroup item = (ViewGroup) tabs.getChildAt(i);
                assertEquals(titles[i], ((TextView) item.getChildAt(1)).getText().toString());
                int icon = shadowOf(((ImageView) item.getChildAt(0)).getDrawable()).getCreatedFromResId();
                assertEquals(icons[i][i == sel ? 1 : 0], icon);
            }
            assertEquals(sel == 0, main.findViewById(R.id.qib_beautify).isShown());
            assertEquals(sel == 1, main.findViewById(R.id.mine_user).isShown());
        }
        // The local ad SDK has no ads, so the feed container stays empty and the log records the
        // feed and full-screen code ids.
        assertEquals(0, ((FrameLayout) main.findViewById(R.id.adContainer)).getChildCount());
        assertTrue(adLog().contains("no ad for code id " + main.getString(R.string.feed_code_id)));
        assertTrue(adLog().contains("no ad for code id " + main.getString(R.string.full_screen_code_id)));
    }

    @Test
    public void mineRowsOpenSignInPrivacyAndAgreement() {
        MainActivity main = main();
        ((ViewGroup) main.findViewById(R.id.tabSegment)).getChildAt(1).performClick();
        TextView user = main.findViewById(R.id.mine_user);
        TextView vip = main.findViewById(R.id.mine_vip);
        ViewGroup bar = ((View) user.getParent()).findViewById(R.id.topBar);
        assertEquals("我的", ((TextView) bar.getChildAt(0)).getText().toString());
        assertEquals("登录/注册", user.getText().toString());
        assertEquals("开通会员", vip.getText().toString());
        user.performClick();
        // Signed out, both rows open registration, and only the membership row adds isBuy=true.
        assertFalse(started(RegisterActivity.class).hasExtra("isBuy"));
        vip.performClick();
        assertTrue(started(RegisterActivity.class).getBooleanExtra("isBuy", false));
        main.findViewById(R.id.mine_privacy).performClick();
        // Privacy opens type 0 and the agreement opens type 1, the same types the consent links
        // use.
        assertEquals(0, started(PrivacyActivity.class).getIntExtra("type", -1));
        main.findViewById(R.id.mine_agreement).performClick();
        assertEquals(1, started(PrivacyActivity.class).getIntExtra("type", -1));
    }

    @Test
    public void mineRowsFollowUserEvent() {
        MainActivity main = main();
        TextView user = main.findViewById(R.id.mine_user);
        TextView vip = main.findViewById(R.id.mine_vip);
        User amy = new User();
        amy.setLoginType("1");
        amy.setUsername("amy");
        amy.setNickName("Amy");
        amy.setIsVip(1);
        UserManager.getInstance().saveUser(amy);
        EventBus.getDefault().post(new UserEvent());
        // Login type "1" shows the username and VIP shows the opened-membership text; both rows
        // then open the user and VIP screens.
        assertEquals("amy", user.getText().toString());
        assertEquals("已开通会员", vip.getText().toString());
        user.performClick();
        started(UserActivity.class);
        vip.performClick();
        started(VipActivity.class);
        amy.setLoginType("2");
        amy.setIsVip(0);
        // The same user object is changed to login type "2" and non-VIP; after the event the rows
        // show the nickname and the offer to join again.
        EventBus.getDefault().post(new UserEvent());
        assertEquals("Amy", user.getText().toString());
        assertEquals("开通会员", vip.getText().toString());
    }
}
