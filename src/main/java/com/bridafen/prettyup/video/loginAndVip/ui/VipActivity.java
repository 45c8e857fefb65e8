/*
 * Lets the user pick one of three VIP plans, pay for it and activate it on the server. initViews
 * selects the lifetime plan and starts loadVipList, which fills vipList from a non-empty response
 * and shows prices only when exactly three products came back; an error, an empty list or another
 * count opens a dialog offering exit or reload. Tapping the open button looks up the selected
 * plan's price and starts a payment with a fresh order number. The payment result calls
 * updateVipOnServer, whose callbacks share retryCount and end in onVipOpenSuccess, which saves the
 * user and finishes with RESULT_OK. Slots 1, 2 and 3 hold the lifetime, yearly and monthly plans.
 */
package com.bridafen.prettyup.video.loginAndVip.ui;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bridafen.prettyup.video.App;
import com.bridafen.prettyup.video.R;
import com.bridafen.prettyup.video.ViewIds;
import com.bridafen.prettyup.video.activity.PrivacyActivity;
import com.bridafen.prettyup.video.base.BaseActivity;
import com.bridafen.prettyup.video.common.AppConfig;
import com.bridafen.prettyup.video.util.UserManager;
import com.bridafen.prettyup.video.util.VipTypeFormatter;
import com.bridafen.prettyup.video.loginAndVip.model.AdConfigModel;
import com.bridafen.prettyup.video.loginAndVip.model.ApiModel;
import com.bridafen.prettyup.video.loginAndVip.model.User;
import com.bridafen.prettyup.video.loginAndVip.model.VipConfigModel;
import com.bridafen.prettyup.video.loginAndVip.model.VipGoodsModel;
import com.bridafen.prettyup.video.loginAndVip.wechatpay.WechatModel;
import com.bridafen.prettyup.video.loginAndVip.wechatpay.WechatPayTools;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import io.reactivex.rxjava3.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

/**
 * 会员
 *
 */
public final class VipActivity extends BaseActivity {
    /**
     * 会员类型
     */
    private String curVipType;
    /**
     * 控件缓存
     */
    private HashMap<Integer, View> viewCache;
    /**
     * 会员价格集合
     */
    private final ArrayList<VipGoodsModel> vipList = new ArrayList<>();
    /**
     * 会员开通重试次数
     */
    private int retryCount = 3;

    // 供回调类访问的方法
    public static final String getCurVipType(VipActivity activity) {
        // Returns the plan name selected on screen; the callbacks pass it through VipTypeFormatter
        // before storing it on the user.
        return activity.curVipType;
    }

    /**
     * The retry budget is read by both updateVip callbacks, and startWechatPay resets it to 3
     * before each payment.
     */
    public static final int getRetryCount(VipActivity activity) {
        return activity.retryCount;
    }

    public static final void dismissLoading(VipActivity activity) {
        activity.dismissLoading();
    }

    /**
     * Called by the payment result runnable and by both retry runnables; each call issues one
     * fresh updateVip request for the given order number.
     */
    public static final void callUpdateVip(VipActivity activity, String orderNo) {
        activity.updateVipOnServer(orderNo);
    }

    public static final void setRetryCount(VipActivity activity, int retryCount) {
        activity.retryCount = retryCount;
    }

    /**
     * Used by the payment result runnable to show the payment message anchored to the top bar.
     */
    public static final void showTipOnTopBar(VipActivity activity, View view, String message) {
        activity.showErrorToast(view, message);
    }

    /**
     * Final step for both the server-success path and the retries-exhausted path.
     */
    public static final void onVipOpened(VipActivity activity, User user) {
        activity.onVipOpenSuccess(user);
    }

    /**
     * 生成订单编号
     *
     * @return String
     */
    private String generateOutTradeNo() {
        // Builds the order number from the current milliseconds, a four-digit random number and
        // the channel string, joined by underscores.
        String currentTimeMillis = String.valueOf(System.currentTimeMillis());

        // Math.random() lies in [0, 1), so the value spans 1000 to 9999; for example, 0.5 gives
        // (4.5 + 1) * 1000 = 5500.
        int rand = (int) ((Math.random() * 9 + 1) * 1000);

        return currentTimeMillis + "_" + rand + "_" + getString(R.string.channel);
    }

    /**
     * 获取包名
     *
     * @return String
     */
    private String getAppPackageName() {
        try {

            // Asks the PackageManager for the app's own package info; the name it returns is
            // placed in the payment order.
            PackageInfo packageInfo = App.getContext().getPackageManager().getPackageInfo(App.getContext().getPackageName(), 0);

            return packageInfo.packageName;

        } catch (Exception e) {

            e.printStackTrace();

        }

        // Reached only when the lookup throws; the null is then passed to WechatModel in place of
        // the package name.
        return null;
    }

    /**
     * 获取接口会员价格集合中当前选中的价格
     *
     * @return String
     */
    private String findVipPrice() {

        int size = vipList.size();

        for (int i = 0; i < size; i++) {

            VipGoodsModel vipGoodsModel = vipList.get(i);

            // Intrinsics.areEqual compares without risk of a null pointer, so entries without a
            // product name simply fail to match.
            if (Intrinsics.areEqual(curVipType, vipGoodsModel.getProductName())) {

                return vipGoodsModel.getProductPrice();

            }

        }

        // No product matches the selected plan, for example before the list has loaded; the caller
        // then shows a load-failure tip.
        return null;
    }

    /**
     * 加载会员价格列表
     */
    private void loadVipList() {

        // The indicator is dismissed in the error handler, and after a success code once the list
        // has been processed.
        showLoading("请稍后...");

        RxHttpFormParam asyncRequest = RxHttp.p("api/queryVipPriceByKey");

        asyncRequest.s("key", "YOUR_WECHAT_APP_ID");

        // subscribe takes one consumer for the VipConfigModel result and one for any throwable.
        asyncRequest.b(VipConfigModel.class).to(RxLife.c(this)).subscribe(new Consumer<VipConfigModel>() {
            @Override
            public void accept(VipConfigModel vipApiModel) {

                if (vipApiModel.getCode() == AdConfigModel.SUCCESSCODE) {
                    // 成功
                    Collection<VipGoodsModel> tmpList = vipApiModel.getObj();

                    // An empty list leaves the previously loaded vipList untouched and reports a
                    // failure.
                    if (!tmpList.isEmpty()) {

                        // Clearing before adding keeps a reload from the retry dialog from
                        // appending a second copy of the products.
                        vipList.clear();
                        // The screen has exactly three price slots, so any other count, for
                        // example two products, is treated as a load failure.
                        vipList.addAll(tmpList);

                        // 检查集合大小
                        if (vipList.size() == 3)
                            showVipPrices();
                        else
                            showLoadFailedDialog();

                    } else {
                        // 出错
                        showLoadFailedDialog();

                    }

                    dismissLoading();

                }

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {

                // Dismissed before the dialog opens, so the indicator does not stay over it.
                dismissLoading();

                // 加载失败
                showLoadFailedDialog();

            }
        });

    }

    /**
     * 向服务器申请开通会员
     */
    private void updateVipOnServer(final String orderNo) {

        // Uses the account name and password from UserManager, the formatted plan type and the
        // order number; the order number also goes to both callbacks, so retries resend the same
        // order.
        RxHttpFormParam asyncRequest = RxHttp.p("api/updateVip");

        asyncRequest.s("appid", "YOUR_APP_ID");

        asyncRequest.s("username", UserManager.getInstance().getCurUser().getUsername());

        asyncRequest.s("psw", UserManager.getInstance().getCurUser().getPassword());

        asyncRequest.s("vipType", VipTypeFormatter.format(curVipType));

        asyncRequest.s("orderNo", orderNo);

        // Either callback may schedule another call to this method, which builds a new request
        // each time.
        asyncRequest.b(ApiModel.class)
                .to(RxLife.c(this))
                .subscribe(new UpdateVipSuccessCallback(this, orderNo), new UpdateVipErrorCallback(this, orderNo));
    }

    /**
     * 加载失败弹框
     */
    private void showLoadFailedDialog() {

        // Offers two ways out after the price list fails to load.
        QMUIDialog.MessageDialogBuilder qmuiBuilder = new QMUIDialog.MessageDialogBuilder(this);

        qmuiBuilder.v("提示");
        qmuiBuilder.setMessage("会员数据加载失败");
        qmuiBuilder.u(false);

        qmuiBuilder.addAction("退出", new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog, int index) {
                // Exit finishes without calling setResult, so the launching screen gets
                // RESULT_CANCELED.
                dialog.dismiss();
                finish();
            }
        });

        qmuiBuilder.b(0, "重试", 0, new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog, int index) {
                // Retry runs loadVipList again, which shows the loading indicator and may bring
                // this dialog back.
                dialog.dismiss();
                loadVipList();
            }
        });

        qmuiBuilder.g(R.style.QMUI_Dialog).show();
    }

    /**
     * 开始支付
     *
     * @param price int
     */
    private void startWechatPay(int price) {
        // 生成订单号
        String orderNo = generateOutTradeNo();

        if (TextUtils.isEmpty(orderNo)) {
            Toast.makeText(this, "请重新登录", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Stays null if curVipType is none of the three plan names, which the check below turns
        // into an exit.
        WechatModel wechatModel = null;

        // May be null when the package lookup failed.
        String app_package = getAppPackageName();

        // 下单
        switch (curVipType) {
            // Each plan's description is the name shown in its slot plus the app name, so a slot
            // showing 永久会员 gives 永久会员-<app name>.
            case "永久会员":
                // 终身会员
                wechatModel = new WechatModel(orderNo, String.valueOf(price), ((TextView) findCachedView(ViewIds.name1)).getText() + "-" + getString(R.string.app_name), app_package, "https://www.baidu.com/");
                break;
            case "年度会员":
                wechatModel = new WechatModel(orderNo, String.valueOf(price), ((TextView) findCachedView(ViewIds.name2)).getText() + "-" + getString(R.string.app_name), app_package, "https://www.baidu.com/");
                break;
            case "月度会员":
                wechatModel = new WechatModel(orderNo, String.valueOf(price), ((TextView) findCachedView(ViewIds.name3)).getText() + "-" + getString(R.string.app_name), app_package, "https://www.baidu.com/");
                break;
        }

        if (wechatModel == null) {
            Toast.makeText(this, "会员信息获取失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // 开始支付
        showLoading("正在支付，请稍后...");

        // 重置重试次数
        retryCount = 3;

        // retryCount was reset just above, so each payment starts with three server retries. The
        // callback carries this order number, so a successful payment activates exactly this
        // order.
        WechatPayTools.wechatPayUnifyOrder(this, "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_MCH_ID", "YOUR_WECHAT_API_KEY", wechatModel, new WechatPayCallback(this, orderNo));
    }

    /**
     * 显示会员价格
     */
    @SuppressLint("SetTextI18n")
    private void showVipPrices() {

        // 会员价格呈现
        int size = vipList.size();
        // Writes each product into the slot matching its product name, adding a ¥ prefix to the
        // price and the original price, so a price of 30 shows as ¥30.
        for (int i = 0; i < size; i++) {

            VipGoodsModel vipGoodsModel = vipList.get(i);

            // A switch on a null String throws NullPointerException, so unnamed products are
            // skipped.
            if (vipGoodsModel.getProductName() == null) {
                continue;
            }

            // Names other than the three plan names match no case and are not shown.
            switch (vipGoodsModel.getProductName()) {
                case "月度会员":
                    ((TextView) findCachedView(ViewIds.name3)).setText(vipGoodsModel.getProductName());

                    ((TextView) findCachedView(ViewIds.price3)).setText("¥" + vipGoodsModel.getProductPrice());

                    ((TextView) findCachedView(ViewIds.originalPrice3)).setText("¥" + vipGoodsModel.getProductOriginalPrice());

                    break;
                case "年度会员":
                    ((TextView) findCachedView(ViewIds.name2)).setText(vipGoodsModel.getProductName());

                    ((TextView) findCachedView(ViewIds.price2)).setText("¥" + vipGoodsModel.getProductPrice());

                    ((TextView) findCachedView(ViewIds.originalPrice2)).setText("¥" + vipGoodsModel.getProductOriginalPrice());

                    break;
                case "永久会员":
                    ((TextView) findCachedView(ViewIds.name1)).setText(vipGoodsModel.getProductName());

                    ((TextView) findCachedView(ViewIds.price1)).setText("¥" + vipGoodsModel.getProductPrice());

                    ((TextView) findCachedView(ViewIds.originalPrice1)).setText("¥" + vipGoodsModel.getProductOriginalPrice());

                    break;
            }

        }

        // 会员价格和类型
        switch (curVipType) {
            // Copies the selected slot's displayed price onto the open button, so ¥30 becomes "¥30
            // 开通VIP".
            case "永久会员":
                ((TextView) findCachedView(ViewIds.openVip)).setText(((TextView) findCachedView(ViewIds.price1)).getText() + "  开通VIP");
                break;
            case "年度会员":
                ((TextView) findCachedView(ViewIds.openVip)).setText(((TextView) findCachedView(ViewIds.price2)).getText() + "  开通VIP");
                break;
            case "月度会员":
                ((TextView) findCachedView(ViewIds.openVip)).setText(((TextView) findCachedView(ViewIds.price3)).getText() + "  开通VIP");
                break;
        }

    }

    /**
     * 会员开通成功
     *
     * @param user User
     */
    private void onVipOpenSuccess(User user) {

        Toast.makeText(this, "会员开通成功", Toast.LENGTH_SHORT).show();

        // Replaces the stored user, so the VIP flag and order number set by the callbacks become
        // the app's current state.
        UserManager.getInstance().setCurUser(user);

        AppConfig.isLogout = false;

        // RESULT_OK is also returned in the retries-exhausted case, where the user was marked with
        // the open-failed flag.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_vip;
    }

    /**
     * Sets up the back button, selects the lifetime plan and strikes through the original prices
     * before loading the list. curVipType must be set before loadVipList runs, because
     * showVipPrices switches on it.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void initViews() {
        // 顶部栏及返回按钮
        ((QMUITopBarLayout) findCachedView(ViewIds.topbarVip)).g(0);
        ((QMUITopBarLayout) findCachedView(ViewIds.topbarVip)).addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 设置会员价格点击状态
        curVipType = "永久会员";
        ((LinearLayout) findCachedView(ViewIds.vipLayout1)).setSelected(true);
        // ORing STRIKE_THRU_TEXT_FLAG into the current flags keeps any other paint flags the view
        // already has.
        TextView originalPrice1 = (TextView) findCachedView(ViewIds.originalPrice1);
        originalPrice1.setPaintFlags(originalPrice1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        TextView originalPrice2 = (TextView) findCachedView(ViewIds.originalPrice2);
        originalPrice2.setPaintFlags(originalPrice2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        TextView originalPrice3 = (TextView) findCachedView(ViewIds.originalPrice3);
        originalPrice3.setPaintFlags(originalPrice3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // 拉取会员价格
        loadVipList();

    }

    /**
     * 按 id 查找控件并缓存
     */
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        // A null is cached for an id with no view, but because get then returns null, the lookup
        // simply runs again on the next call.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    /**
     * 点击事件
     *
     * @param view View
     */
    @SuppressLint("SetTextI18n")
    public final void vipBtnClick(View view) {
        // Decides which view was clicked by comparing it with the cached views. The three plan
        // layouts change the selection, the open button starts payment, and the agreement button
        // opens PrivacyActivity.
        if (Intrinsics.areEqual(view, findCachedView(ViewIds.vipLayout1))) {

            // Selecting a plan sets curVipType, copies that slot's price onto the open button, and
            // toggles the selected state and backgrounds; slot 1 uses its own check1 and normal1
            // images.
            curVipType = "永久会员";
            ((TextView) findCachedView(ViewIds.openVip)).setText(((TextView) findCachedView(ViewIds.price1)).getText() + "  开通VIP");

            ((LinearLayout) findCachedView(ViewIds.vipLayout1)).setSelected(true);
            ((LinearLayout) findCachedView(ViewIds.vipLayout2)).setSelected(false);
            ((LinearLayout) findCachedView(ViewIds.vipLayout3)).setSelected(false);

            ((LinearLayout) findCachedView(ViewIds.vipLayout1)).setBackgroundResource(R.mipmap.login_vip_price_check1);
            ((LinearLayout) findCachedView(ViewIds.vipLayout2)).setBackgroundResource(R.mipmap.login_vip_price_normal);
            ((LinearLayout) findCachedView(ViewIds.vipLayout3)).setBackgroundResource(R.mipmap.login_vip_price_normal);

        } else if (Intrinsics.areEqual(view, findCachedView(ViewIds.vipLayout2))) {

            curVipType = "年度会员";
            ((TextView) findCachedView(ViewIds.openVip)).setText(((TextView) findCachedView(ViewIds.price2)).getText() + "  开通VIP");

            ((LinearLayout) findCachedView(ViewIds.vipLayout1)).setSelected(false);
            ((LinearLayout) findCachedView(ViewIds.vipLayout2)).setSelected(true);
            ((LinearLayout) findCachedView(ViewIds.vipLayout3)).setSelected(false);

            ((LinearLayout) findCachedView(ViewIds.vipLayout1)).setBackgroundResource(R.mipmap.login_vip_price_normal1);
            ((LinearLayout) findCachedView(ViewIds.vipLayout2)).setBackgroundResource(R.mipmap.login_vip_price_check);
            ((LinearLayout) findCachedView(ViewIds.vipLayout3)).setBackgroundResource(R.mipmap.login_vip_price_normal);

        } else if (Intrinsics.areEqual(view, findCachedView(ViewIds.vipLayout3))) {

            curVipType = "月度会员";
            ((TextView) findCachedView(ViewIds.openVip)).setText(((TextView) findCachedView(ViewIds.price3)).getText() + "  开通VIP");

            ((LinearLayout) findCachedView(ViewIds.vipLayout1)).setSelected(false);
            ((LinearLayout) findCachedView(ViewIds.vipLayout2)).setSelected(false);
            ((LinearLayout) findCachedView(ViewIds.vipLayout3)).setSelected(true);

            ((LinearLayout) findCachedView(ViewIds.vipLayout1)).setBackgroundResource(R.mipmap.login_vip_price_normal1);
            ((LinearLayout) findCachedView(ViewIds.vipLayout2)).setBackgroundResource(R.mipmap.login_vip_price_normal);
            ((LinearLayout) findCachedView(ViewIds.vipLayout3)).setBackgroundResource(R.mipmap.login_vip_price_check);

        } else if (Intrinsics.areEqual(view, findCachedView(ViewIds.openVip))) {
            // 开始开通会员

            if (UserManager.getInstance().isVip()) {
                // Payment is refused when UserManager already reports the user as VIP.
                showErrorToast((QMUITopBarLayout) findCachedView(ViewIds.topbarVip), "您已经是会员了");
                return;
            }

            // 查询价格
            String price = findVipPrice();

            // An empty or null price means the selected plan is not in vipList. Otherwise the
            // price must be a whole number for Integer.parseInt, and it is multiplied by 100
            // before payment, so "30" becomes 3000.
            if (TextUtils.isEmpty(price)) {
                showErrorToast((QMUITopBarLayout) findCachedView(ViewIds.topbarVip), "会员数据加载失败");
                return;
            }
            // 价格传递
            startWechatPay(Integer.parseInt(price)*100);

        } else if(Intrinsics.areEqual(view, findCachedView(ViewIds.agreementBtn))){
            PrivacyActivity.start(this, 2);
        }
    }
}
