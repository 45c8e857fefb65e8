/*
 * Robolectric tests that drive the account and VIP screens from the Mine rows of MainActivity
 * against ApiServer on port 18080. They check tips, toasts, dialogs, the saved user and the
 * server's user map. mine opens a screen by clicking a row, and user seeds the server and can log
 * the user in. type and click fill fields and press buttons, and tip and action read and answer
 * the latest dialog. page checks and closes one PrivacyActivity. Each test starts logged out with
 * ads closed and setPaidForTest false, and tearDown stops the server.
 */
package com.bridafen.prettyup.video;

import static com.bridafen.prettyup.video.TestSupport.next;
import static com.bridafen.prettyup.video.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bridafen.prettyup.video.activity.MainActivity;
import com.bridafen.prettyup.video.activity.PrivacyActivity;
import com.bridafen.prettyup.video.common.AppConfig;
import com.bridafen.prettyup.video.loginAndVip.model.User;
import com.bridafen.prettyup.video.loginAndVip.ui.ChangePasswordActivity;
import com.bridafen.prettyup.video.loginAndVip.ui.LoginActivity;
import com.bridafen.prettyup.video.loginAndVip.ui.RegisterActivity;
import com.bridafen.prettyup.video.loginAndVip.ui.UserActivity;
import com.bridafen.prettyup.video.loginAndVip.ui.VipActivity;
import com.bridafen.prettyup.video.util.AppConstants;
import com.bridafen.prettyup.video.util.PasswordEncryptor;
import com.bridafen.prettyup.video.util.UserManager;
import com.google.gson.Gson;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import apiserver.ApiServer;

/** Issue 7: privacy pages, register, login, user centre, change password and VIP, started from the Mine tab. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    /**
     * MD5 of secret1, the form in which passwords sit in the server map and in the saved user.
     */
    private static final String PW = PasswordEncryptor.encrypt("secret1");
    /**
     * Built on the first call to mine and reused for the rest of the test, so later rows and
     * text(main, ...) read the same screen.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        ApiServer.start(18080);
        AppConfig.closeAd = true;
        AppConstants.init();
        // The singleton keeps curUser between tests. logout clears it and the stored copy so every
        // test begins logged out.
        UserManager.getInstance().logout();
        // Set false here and again in tearDown, so a test that turns payment on cannot affect the
        // next one.
        WXAPIFactory.setPaidForTest(false);
    }

    @After
    public void tearDown() {
        ApiServer.stop();
        WXAPIFactory.setPaidForTest(false);
    }

    private <T extends Activity> T mine(int row, Class<T> type) {
        // JUnit makes a fresh instance for each test, so main is null at each test's first call.
        if (main == null) {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
        }
        main.findViewById(row).performClick();
        // The activity the row started, fetched from next for the expected type.
        return next(type);
    }

    /** A user the server knows (password secret1); logged in too when login is true. */
    private static void user(String name, String loginType, int vip, String vipType, String days, boolean login) {
        // Keys match the User fields, so Gson can turn the map into a User below. nickName is
        // always "nick" and password always PW.
        Map<String, Object> u = new HashMap<>();
        u.put("username", name);
        u.put("nickName", "nick");
        u.put("password", PW);
        u.put("loginType", loginType);
        u.put("isVip", vip);
        u.put("vipType", vipType);
        u.put("vipDay", days);
        // Replaces any earlier entry of that name, which lets a test change a known user partway
        // through.
        ApiServer.users.put(name, u);
        if (login) {
            // A JSON round trip turns the map into a User. saveUser makes it current and persists
            // it, so screens see it as logged in.
            UserManager.getInstance().saveUser(new Gson().fromJson(new Gson().toJson(u), User.class));
        }
    }

    private static User cur() {
        return UserManager.getInstance().getCurUser();
    }

    private static String text(Activity a, int... ids) {
        StringBuilder s = new StringBuilder();
        for (int id : ids) {
            // Joins the texts with "|" in id order, e.g. "member01|member01" for username and
            // nick.
            s.append(s.length() > 0 ? "|" : "").append(((TextView) a.findViewById(id)).getText());
        }
        return s.toString();
    }

    private static void type(Activity a, int[] ids, String... values) {
        // values needs at least as many entries as ids. Extra values are ignored.
        for (int i = 0; i < ids.length; i++) {
            ((EditText) a.findViewById(ids[i])).setText(values[i]);
        }
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static String tipText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null when no dialog has been shown or the latest one has no message view.
        TextView t = d == null ? null : d.findViewById(android.R.id.message);
        return t == null ? null : t.getText().toString();
    }

    /** Waits until the latest tip or dialog shows the word. */
    private static void tip(String word) {
        // If the wait times out, assertEquals reports the expected and the actual text instead of
        // a bare timeout.
        try {
            waitUntil(() -> word.equals(tipText()));
        } catch (AssertionError e) {
            assertEquals(word, tipText());
        }
    }

    private static void action(String word) {
        ArrayList<View> found = new ArrayList<>();
        // Searches the latest dialog's whole window and clicks the first Button carrying the word,
        // e.g. 退出 or 重试.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v instanceof Button) {
                v.performClick();
                return;
            }
        }
        fail("no action " + word);
    }

    /** Title, asset, the last script run once the page has loaded, then back closes. */
    private static void page(Activity a, String title, String asset, String lastScript) {
        QMUITopBarLayout bar = a.findViewById(R.id.topBar);
        // The title is the top bar's first child.
        assertEquals(title, ((TextView) bar.getChildAt(0)).getText().toString());
        WebView view = a.findViewById(R.id.webView);
        ShadowWebView web = shadowOf(view);
        assertEquals("file:///android_asset/" + asset, web.getLastLoadedUrl());
        // Fires page-finished by hand. The screen should run its script at that point.
        web.getWebViewClient().onPageFinished(view, web.getLastLoadedUrl());
        assertEquals(lastScript, web.getLastEvaluatedJavascript());
        ((ViewGroup) bar.getChildAt(1)).getChildAt(0).performClick();
        // The first child of the bar's second child is the back button, and pressing it must
        // finish the screen.
        assertTrue(a.isFinishing());
    }

    private static LoginActivity passwordLogin(RegisterActivity r) {
        r.findViewById(R.id.top_bar_right_text).performClick();
        // Register opens login for a result. Building LoginActivity from that same intent lets a
        // later receiveResult route the answer back.
        Intent intent = shadowOf(r).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /**
     * Field order matches the value order given to type: account, password, confirmation.
     */
    private static final int[] REGISTER = {R.id.et_account, R.id.et_password, R.id.et_password1};
    private static final int[] LOGIN = {R.id.et_account, R.id.et_password};
    /**
     * Old password, new password, repeated new password.
     */
    private static final int[] CHANGE = {R.id.et_password, R.id.et_password1, R.id.et_password2};

    @Test
    public void privacyPagesFromMineTab() throws Exception {
        // Both policy pages end by calling setQQ with the same number.
        page(mine(R.id.mine_privacy, PrivacyActivity.class), "隐私政策", "privacy_policy.html", "setQQ('800123456')");
        page(mine(R.id.mine_agreement, PrivacyActivity.class), "用户协议", "user_agreement.html", "setQQ('800123456')");
        // The first three functions must appear in each policy page. vip.html needs all five,
        // including the lowercase setqq.
        String[] functions = {"setCompany", "textModify", "setQQ", "setVipContent", "setqq"};
        for (String asset : new String[]{"privacy_policy", "user_agreement", "vip"}) {
            String html = new String(RuntimeEnvironment.getApplication().getAssets().open(asset + ".html").readAllBytes(),
                    StandardCharsets.UTF_8);
            // Counts 5 entries of functions for vip and 3 otherwise, starting from the first.
            for (int i = 0; i < (asset.equals("vip") ? 5 : 3); i++) {
                assertTrue(asset + " " + functions[i], html.contains("function " + functions[i] + "("));
            }
        }
    }

    @Test
    public void registerFromVipRowSavesUserAndOpensVip() {
        // While logged out, the VIP row leads to registration first.
        RegisterActivity r = mine(R.id.mine_vip, RegisterActivity.class);
        type(r, REGISTER, "newuser1", "secret1", "secret1");
        // Ticks the agreement so the form passes its local checks.
        click(r, R.id.agreeLayout);
        click(r, R.id.register);
        waitUntil(r::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // The saved password is the MD5 hash, not the typed text.
        assertEquals("newuser1|" + PW, cur().getUsername() + "|" + cur().getPassword());
        assertEquals("newuser1", text(main, R.id.mine_user));
        // After success the app goes on to the VIP screen the row was for.
        assertNotNull(next(VipActivity.class));
    }

    @Test
    public void registerChecksInOrderThenServerAnswers() {
        RegisterActivity r = mine(R.id.mine_user, RegisterActivity.class);
        // Each step fixes the previous error, so the tips appear in the order the screen checks
        // its fields.
        String[][] steps = {{"", "", "", "请输入账号"}, {"abcde", "", "", "账号的长度不能少于6个字符"},
                {"taken01", "", "", "请输入密码"}, {"taken01", "12345", "", "密码的长度不能少于6个字符"},
                {"taken01", "secret1", "secret2", "密码不一致"}, {"taken01", "secret1", "secret1", "请阅读并勾选用户协议"}};
        for (String[] s : steps) {
            type(r, REGISTER, s[0], s[1], s[2]);
            click(r, R.id.register);
            tip(s[3]);
        }
        // None of the failed local checks reached the server.
        assertTrue(ApiServer.requests.isEmpty());
        click(r, R.id.agreeLayout);
        // taken01 now exists on the server, so the first reply is 账号已存在.
        user("taken01", "1", 0, null, null, false);
        // Each pair is the text api/doRegister is refused with (null for no refusal) and the tip
        // expected. An empty refusal shows the generic network message.
        String[][] replies = {{null, "账号已存在"}, {"账号已停用", "账号已停用"}, {"", "网络异常，请重试！"}};
        for (String[] s : replies) {
            if (s[0] != null) {
                ApiServer.refused.put("api/doRegister", s[0]);
            }
            click(r, R.id.register);
            tip(s[1]);
        }
        // With the server down, the same generic message appears and nobody is logged in.
        ApiServer.stop();
        click(r, R.id.register);
        tip("网络异常，请重试！");
        assertFalse(r.isFinishing());
        assertNull(cur());
    }

    @Test
    public void registerPasswordToggleLinksAndWechat() {
        RegisterActivity r = mine(R.id.mine_user, RegisterActivity.class);
        EditText pw = r.findViewById(R.id.et_password);
        // passwordOp toggles between shown (HideReturns) and hidden (Password) text.
        click(r, R.id.passwordOp);
        assertTrue(pw.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        click(r, R.id.passwordOp);
        assertTrue(pw.getTransformationMethod() instanceof PasswordTransformationMethod);
        click(r, R.id.password1Op);
        assertTrue(((EditText) r.findViewById(R.id.et_password1)).getTransformationMethod()
                instanceof HideReturnsTransformationMethod);
        click(r, R.id.userAgreement);
        // Each link opens its own PrivacyActivity page, which page checks and closes.
        page(next(PrivacyActivity.class), "用户协议", "user_agreement.html", "setQQ('800123456')");
        click(r, R.id.privacyPolicy);
        page(next(PrivacyActivity.class), "隐私政策", "privacy_policy.html", "setQQ('800123456')");
        // WeChat login is refused until the agreement is ticked.
        click(r, R.id.wechatLogin);
        tip("请阅读并勾选用户协议");
        click(r, R.id.agreeLayout);
        assertTrue(r.findViewById(R.id.agree).isSelected());
        click(r, R.id.wechatLogin);
        // Even with the agreement ticked, the attempt ends in 登录失败 and saves no user.
        tip("登录失败");
        assertNull(cur());
    }

    @Test
    public void loginFromPurchaseReturnsOkAndUserSurvivesRestart() throws Exception {
        // Known to the server but not logged in.
        user("buyer01", "1", 0, null, null, false);
        RegisterActivity r = mine(R.id.mine_vip, RegisterActivity.class);
        LoginActivity l = passwordLogin(r);
        type(l, LOGIN, "buyer01", "secret1");
        click(l, R.id.agreeLayout);
        click(l, R.id.loginBtn);
        waitUntil(l::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // RESULT_OK tells the caller that login worked.
        assertEquals(Activity.RESULT_OK, shadowOf(l).getResultCode());
        assertEquals("buyer01", text(main, R.id.mine_user));
        assertNotNull(next(VipActivity.class));
        // Hands login's result back to the register screen, which then closes as well.
        shadowOf(r).receiveResult(l.getIntent(), Activity.RESULT_OK, null);
        assertTrue(r.isFinishing());
        // Clearing curUser by reflection and then calling init shows the user comes back from
        // storage, not from memory.
        Field f = UserManager.class.getDeclaredField("curUser");
        f.setAccessible(true);
        f.set(UserManager.getInstance(), null);
        UserManager.getInstance().init();
        assertEquals("buyer01|" + PW, cur().getUsername() + "|" + cur().getPassword());
        // After logout, init finds nothing saved.
        UserManager.getInstance().logout();
        UserManager.getInstance().init();
        assertNull(cur());
    }

    @Test
    public void loginChecksInOrderThenFailures() {
        LoginActivity l = passwordLogin(mine(R.id.mine_user, RegisterActivity.class));
        // Local checks run in this order. 用户不存在 only comes from the server.
        String[][] steps = {{"", "", "请输入账号"}, {"nobody1", "", "请输入密码"}, {"nobody1", "secret1", "请阅读并勾选用户协议"}};
        for (String[] s : steps) {
            type(l, LOGIN, s[0], s[1]);
            click(l, R.id.loginBtn);
            tip(s[2]);
        }
        click(l, R.id.agreeLayout);
        // Pressed twice in a row, and every dialog must still close afterwards.
        click(l, R.id.loginBtn);
        click(l, R.id.loginBtn);
        tip("用户不存在");
        // every loading dialog and tip closes, also those shown together
        waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        // An empty refusal of api/dologin gives the network message. A stopped server gives 登录失败
        // instead.
        ApiServer.refused.put("api/dologin", "");
        click(l, R.id.loginBtn);
        tip("网络异常，请重试！");
        ApiServer.stop();
        click(l, R.id.loginBtn);
        tip("登录失败");
        assertFalse(l.isFinishing());
        assertNull(cur());
    }

    @Test
    public void userCentreShowsAccountRefreshesAfterVipAndLogsOut() {
        // A logged-in password account (loginType 1) with no VIP.
        user("member01", "1", 0, null, null, true);
        UserActivity u = mine(R.id.mine_user, UserActivity.class);
        // For a password account both fields show the user name, not the nick.
        assertEquals("member01|member01", text(u, R.id.username, R.id.nick));
        assertEquals(View.VISIBLE, u.findViewById(R.id.changePassword).getVisibility());
        // Not a VIP: state, 普通用户 and 0 days.
        assertEquals("未开通会员|普通用户|0", text(u, R.id.vipState, R.id.vipType, R.id.vipAvailableDays));
        click(u, R.id.continueVip);
        Intent vip = shadowOf(u).getNextStartedActivityForResult().intent;
        assertEquals(VipActivity.class.getName(), vip.getComponent().getClassName());
        // The saved user becomes a year VIP with 365 days before the VIP screen's result arrives,
        // so the refresh on RESULT_OK shows it.
        user("member01", "1", 1, "1", "365", true);
        shadowOf(u).receiveResult(vip, Activity.RESULT_OK, null);
        assertEquals("已开通会员|年度会员|365", text(u, R.id.vipState, R.id.vipType, R.id.vipAvailableDays));
        // continueVip hides once the user is a VIP.
        assertEquals(View.GONE, u.findViewById(R.id.continueVip).getVisibility());
        click(u, R.id.logoutButton);
        assertTrue(u.isFinishing());
        assertNull(cur());
        // After logout the Mine row falls back to 登录/注册.
        assertEquals("登录/注册", text(main, R.id.mine_user));
    }

    @Test
    public void userCentreWechatForeverVipAndDeleteAccount() {
        // A WeChat account (loginType 2) on the forever plan "0" with no day count.
        user("wxopenid1", "2", 1, "0", null, true);
        UserActivity u = mine(R.id.mine_user, UserActivity.class);
        // WeChat accounts show the nick in both fields and offer no password change.
        assertEquals("nick|nick", text(u, R.id.username, R.id.nick));
        assertEquals(View.GONE, u.findViewById(R.id.changePassword).getVisibility());
        // A forever plan shows 长期 in place of a day count.
        assertEquals("已开通会员|永久会员|长期", text(u, R.id.vipState, R.id.vipType, R.id.vipAvailableDays));
        // A server password that no longer matches makes deletion fail.
        ApiServer.users.get("wxopenid1").put("password", "other");
        click(u, R.id.deleteAccountButton);
        action("注销");
        tip("注销失败，请重试");
        ApiServer.users.get("wxopenid1").put("password", PW);
        click(u, R.id.deleteAccountButton);
        action("注销");
        waitUntil(u::isFinishing);
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
        // Success removes the account from the server and also logs out locally.
        assertFalse(ApiServer.users.containsKey("wxopenid1"));
        assertNull(cur());
        assertEquals("登录/注册", text(main, R.id.mine_user));
    }

    @Test
    public void changePasswordChecksFailuresAndSuccess() throws Exception {
        user("changer1", "1", 0, null, null, true);
        UserActivity u = mine(R.id.mine_user, UserActivity.class);
        click(u, R.id.changePassword);
        ChangePasswordActivity c = next(ChangePasswordActivity.class);
        // The last step reaches the old-password check, which fails for wrong12.
        String[][] steps = {{"", "", "", "请输入旧密码"}, {"secret1", "", "", "请输入新密码"},
                {"secret1", "12345", "", "新密码的长度不能少于6个字符"}, {"secret1", "secret2", "secret3", "密码不一致"},
                {"wrong12", "secret2", "secret2", "旧密码错误"}};
        for (String[] s : steps) {
            type(c, CHANGE, s[0], s[1], s[2]);
            click(c, R.id.btnSubmit);
            tip(s[3]);
        }
        // With the server stopped, a valid change ends in 密码修改失败.
        ApiServer.stop();
        type(c, CHANGE, "secret1", "secret2", "secret2");
        click(c, R.id.btnSubmit);
        tip("密码修改失败");
        ApiServer.start(18080);
        // Puts changer1 back on the restarted server without replacing the logged-in user.
        user("changer1", "1", 0, null, null, false);
        click(c, R.id.btnSubmit);
        waitUntil(c::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        String pw2 = PasswordEncryptor.encrypt("secret2");
        // The saved user and the server both now hold the MD5 of secret2.
        assertEquals(pw2, cur().getPassword());
        assertEquals(pw2, ApiServer.users.get("changer1").get("password"));
    }

    @Test
    public void vipLoadsPlansPicksOneAndPays() {
        user("payer001", "1", 0, null, null, true);
        VipActivity v = mine(R.id.mine_vip, VipActivity.class);
        // Plans load asynchronously. A third price on screen means all three are shown.
        waitUntil(() -> text(v, R.id.price3).length() > 0);
        // Plans appear in server order, forever, year and month, each with its price and original
        // price.
        assertEquals("永久会员|¥98|¥198|年度会员|¥58|¥128|月度会员|¥18|¥38", text(v, R.id.name1, R.id.price1,
                R.id.originalPrice1, R.id.name2, R.id.price2, R.id.originalPrice2, R.id.name3, R.id.price3, R.id.originalPrice3));
        // Original prices are struck through.
        assertTrue((((TextView) v.findViewById(R.id.originalPrice2)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        // The first plan starts selected.
        assertEquals("¥98  开通VIP", text(v, R.id.openVip));
        click(v, R.id.vipLayout3);
        assertEquals("¥18  开通VIP", text(v, R.id.openVip));
        assertTrue(v.findViewById(R.id.vipLayout3).isSelected() && !v.findViewById(R.id.vipLayout1).isSelected());
        // The selected plan's background is the check image.
        assertEquals(R.mipmap.login_vip_price_check, shadowOf(v.findViewById(R.id.vipLayout3).getBackground()).getCreatedFromResId());
        click(v, R.id.openVip);
        // Without payment, paying stops at 未安装微信, and nothing reaches api/updateVip or makes the
        // user a VIP.
        tip("未安装微信");
        assertFalse(ApiServer.requests.contains("api/updateVip") || UserManager.getInstance().isVip());
        click(v, R.id.agreementBtn);
        page(next(PrivacyActivity.class), "购买须知", "vip.html", "setqq('800123456')");
        // With payment on, the same button completes the purchase.
        WXAPIFactory.setPaidForTest(true);
        click(v, R.id.openVip);
        waitUntil(v::isFinishing);
        assertEquals("会员开通成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(v).getResultCode());
        // The month plan picked above gives type "2" and 30 days on the saved user, with
        // openVipFaild false.
        assertEquals("1|2|30|false", cur().getIsVip() + "|" + cur().getVipType() + "|" + cur().getVipDay() + "|" + cur().isOpenVipFaild());
        // The server records the same plan type.
        assertEquals("2", ApiServer.users.get("payer001").get("vipType"));
    }

    @Test
    public void vipOpenRefusedWhenAlreadyVipOrNoPrice() {
        user("vipuser1", "1", 1, "0", null, true);
        VipActivity v = mine(R.id.mine_vip, VipActivity.class);
        waitUntil(() -> text(v, R.id.price3).length() > 0);
        // A user who is already a VIP is turned away locally.
        click(v, R.id.openVip);
        tip("您已经是会员了");
        user("vipuser1", "1", 0, null, null, true);
        // An empty price on the first plan, the one selected at start, stops the purchase before
        // any update request.
        ApiServer.goods.get(0).put("productPrice", "");
        VipActivity v2 = mine(R.id.mine_vip, VipActivity.class);
        waitUntil(() -> text(v2, R.id.price3).length() > 0);
        click(v2, R.id.openVip);
        tip("会员数据加载失败");
        assertFalse(ApiServer.requests.contains("api/updateVip"));
    }

    @Test
    public void vipListNotThreeShowsDialogToQuitOrRetry() {
        user("lister01", "1", 0, null, null, true);
        // A copy of the full three-plan list, restored later.
        List<Map<String, String>> three = new ArrayList<>(ApiServer.goods);
        // Two plans instead of three count as a failed load.
        ApiServer.goods.remove(2);
        VipActivity v = mine(R.id.mine_vip, VipActivity.class);
        tip("会员数据加载失败");
        // 退出 closes the VIP screen.
        action("退出");
        assertTrue(v.isFinishing());
        VipActivity v2 = mine(R.id.mine_vip, VipActivity.class);
        tip("会员数据加载失败");
        ApiServer.goods = three;
        // 重试 reloads, and succeeds once the list has three plans again.
        action("重试");
        waitUntil(() -> text(v2, R.id.price3).length() > 0);
        assertEquals("¥18", text(v2, R.id.price3));
    }

    @Test
    public void vipUpdateFailingIsRetriedThenKeptLocally() {
        user("retry001", "1", 0, null, null, true);
        VipActivity v = mine(R.id.mine_vip, VipActivity.class);
        waitUntil(() -> text(v, R.id.price3).length() > 0);
        // Every api/updateVip call fails from here on.
        ApiServer.updateVipFails = true;
        WXAPIFactory.setPaidForTest(true);
        // Picks the year plan.
        click(v, R.id.vipLayout2);
        click(v, R.id.openVip);
        waitUntil(v::isFinishing);
        // Four update attempts reach the server before the screen finishes.
        assertEquals(4, ApiServer.requests.stream().filter("api/updateVip"::equals).count());
        // The purchase is still kept locally: VIP, year type "1", openVipFaild true and an order
        // number saved.
        assertEquals("1|1|true", cur().getIsVip() + "|" + cur().getVipType() + "|" + cur().isOpenVipFaild());
        assertNotNull(cur().getOrderNo());
    }
}
