/*
 * Holds one int constant per view id, each set from the R.id field of the same name, so screens
 * can name their views through this class. The private constructor keeps it from being
 * instantiated.
 */
package com.bridafen.prettyup.video;

/**
 * View ids the screens look up by name: each one is the layout's R.id value.
 */
public final class ViewIds {
    /**
     * Each constant only mirrors its R.id field. If an id is renamed or removed in a layout, the
     * field here has to change with it, or the build fails because R.id no longer has that name.
     */
    public static final int ad = R.id.ad;
    public static final int adContainer = R.id.adContainer;
    public static final int agree = R.id.agree;
    public static final int agreeLayout = R.id.agreeLayout;
    public static final int agreementBtn = R.id.agreementBtn;
    public static final int back = R.id.back;
    public static final int banner = R.id.banner;
    public static final int btnSubmit = R.id.btnSubmit;
    public static final int changePassword = R.id.changePassword;
    public static final int continueVip = R.id.continueVip;
    /**
     * cropView and crop_seek_bar follow different naming styles. Like every field here, each keeps
     * exactly the spelling of its R.id entry.
     */
    public static final int cropView = R.id.cropView;
    public static final int crop_seek_bar = R.id.crop_seek_bar;
    public static final int deleteAccountButton = R.id.deleteAccountButton;
    public static final int et_account = R.id.et_account;
    public static final int et_password = R.id.et_password;
    /**
     * et_password, et_password1 and et_password2 are three separate ids. A view found through one
     * of them is not found through the others.
     */
    public static final int et_password1 = R.id.et_password1;
    public static final int et_password2 = R.id.et_password2;
    public static final int export_button = R.id.export_button;
    public static final int fl_banner = R.id.fl_banner;
    public static final int gl_texture = R.id.gl_texture;
    public static final int iv_back_in_play = R.id.iv_back_in_play;
    public static final int limitDayLayout = R.id.limitDayLayout;
    public static final int loginBtn = R.id.loginBtn;
    public static final int logoutButton = R.id.logoutButton;
    /**
     * name, price, originalPrice and vipLayout each come as a numbered set of 1 to 3. Adding a
     * fourth item means adding a field to every set that needs it.
     */
    public static final int name1 = R.id.name1;
    public static final int name2 = R.id.name2;
    public static final int name3 = R.id.name3;
    public static final int nick = R.id.nick;
    public static final int openVip = R.id.openVip;
    public static final int originalPrice1 = R.id.originalPrice1;
    public static final int originalPrice2 = R.id.originalPrice2;
    public static final int originalPrice3 = R.id.originalPrice3;
    public static final int pager = R.id.pager;
    public static final int password1Op = R.id.password1Op;
    public static final int passwordOp = R.id.passwordOp;
    public static final int permission = R.id.permission;
    public static final int photo_view = R.id.photo_view;
    public static final int play_button = R.id.play_button;
    public static final int price1 = R.id.price1;
    public static final int price2 = R.id.price2;
    public static final int price3 = R.id.price3;
    public static final int privacyPolicy = R.id.privacyPolicy;
    /**
     * The qib_ ids below are separate constants. Sharing a prefix does not link them in any way.
     */
    public static final int qib_back = R.id.qib_back;
    public static final int qib_beautify = R.id.qib_beautify;
    public static final int qib_export = R.id.qib_export;
    public static final int qib_play = R.id.qib_play;
    public static final int qib_to_gif = R.id.qib_to_gif;
    public static final int qib_to_video = R.id.qib_to_video;
    public static final int recycler_home = R.id.recycler_home;
    public static final int recycler_piture = R.id.recycler_piture;
    public static final int register = R.id.register;
    public static final int tabSegment = R.id.tabSegment;
    /**
     * topBar and top_bar are two distinct R.id entries, and so are videoPlayer and video_player
     * further down. Code that swaps one for the other looks up a different view.
     */
    public static final int topBar = R.id.topBar;
    public static final int top_bar = R.id.top_bar;
    public static final int topbarVip = R.id.topbarVip;
    public static final int tv_empty = R.id.tv_empty;
    public static final int tv_time = R.id.tv_time;
    public static final int tv_time_end = R.id.tv_time_end;
    public static final int tv_time_start = R.id.tv_time_start;
    public static final int userAgreement = R.id.userAgreement;
    public static final int username = R.id.username;
    public static final int videoPlayer = R.id.videoPlayer;
    public static final int video_player = R.id.video_player;
    public static final int vipAvailableDays = R.id.vipAvailableDays;
    public static final int vipLayout1 = R.id.vipLayout1;
    public static final int vipLayout2 = R.id.vipLayout2;
    public static final int vipLayout3 = R.id.vipLayout3;
    public static final int vipState = R.id.vipState;
    public static final int vipType = R.id.vipType;
    public static final int webView = R.id.webView;
    public static final int wechatLogin = R.id.wechatLogin;

    /**
     * There are only static constants, so nothing should create an instance.
     */
    private ViewIds() {
    }
}
