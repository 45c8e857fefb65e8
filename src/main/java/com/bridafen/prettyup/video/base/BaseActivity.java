/*
 * Shared activity base: onCreate applies the status bar style chosen by useImmersiveStatusBar and
 * plays the enter animation, then runs beforeSetContentView, inflates getLayoutId, binds views
 * with ButterKnife and finally calls initViews. It holds one tip toast dialog and one loading
 * dialog, shown through helper methods and cancelled in onDestroy along with any EventBus
 * registration. Back presses go through handleBackPressed, activity results with request code 1025
 * go to onSystemPermissionBack and all others to onOtherActivityResult, and finish plays a
 * matching exit animation.
 */
package com.bridafen.prettyup.video.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.bridafen.prettyup.video.R;
import com.bridafen.prettyup.video.common.AppConfig;
import com.bridafen.prettyup.video.common.FeedAdManager;
import com.qmuiteam.qmui.arch.QMUIActivity;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import lib.common.ui.util.StatusBarHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * 基本activity
 */
public abstract class BaseActivity extends QMUIActivity {

    protected Context context;
    protected BaseActivity activity;
    private QMUITipDialog toastDialog;
    private QMUITipDialog loadingDialog;

    /**
     * 在setContentView（）方法执行前的调用方法
     */
    protected void beforeSetContentView() {
    }

    /**
     * 布局视图ID
     *
     * @return int
     */
    protected abstract int getLayoutId();

    /**
     * 初始化方法
     */
    protected abstract void initViews();

    /**
     * 显示toast
     *
     * @param view View
     * @param msg  String
     */
    protected void showSuccessToast(View view, String msg) {
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(3);
        builder.setTipWord(msg);
        // Each call replaces toastDialog, and its delayed dismiss closes this toast, not a later one.
        QMUITipDialog dialog = toastDialog = builder.create();
        toastDialog.show();
        // The toast closes itself after 1000 ms through a task posted on the given view.
        view.postDelayed(() -> dismissToastDialog(dialog), 1000);
    }

    /**
     * 显示toast
     *
     * @param view View
     * @param msg  String
     */
    protected void showErrorToast(View view, String msg) {
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(4);
        builder.setTipWord(msg);
        // Same flow as showSuccessToast, except for the icon type given to the builder.
        QMUITipDialog dialog = toastDialog = builder.create();
        toastDialog.show();
        view.postDelayed(() -> dismissToastDialog(dialog), 1000);
    }

    /**
     * 消除toast
     */
    private void dismissToastDialog(QMUITipDialog toastDialog) {
        // A null dialog or one that is no longer showing is ignored, so a delayed call that runs
        // after onDestroy has cancelled the dialog does nothing.
        if (toastDialog != null && toastDialog.isShowing()) {
            toastDialog.dismiss();
        }
    }

    /**
     * 显示加载Dialog
     *
     * @param content String
     */
    protected void showLoading(String content) {
        // Closing the current loading dialog first keeps at most one on screen before the field is
        // replaced.
        dismissLoading();
        final QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(1);
        builder.setTipWord(content);
        loadingDialog = builder.create();
        loadingDialog.show();
    }

    /**
     * 显示不可消除的加载Dialog
     *
     * @param content String
     */
    protected void showLoadingNotCancelable(String content) {
        dismissLoading();
        final QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(1);
        builder.setTipWord(content);
        // The false argument is the only difference from showLoading: the dialog is built not
        // cancelable, so it stays until dismissLoading or onDestroy.
        loadingDialog = builder.create(false);
        loadingDialog.show();
    }

    protected void dismissLoading() {
        // The reference is kept after dismiss, so a second call only dismisses the same dialog
        // again; with no dialog ever shown it does nothing.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    protected boolean useImmersiveStatusBar() {
        return false;
    }

    protected void registerEventBus() {
        // The isRegistered check lets this be called more than once without registering twice;
        // onDestroy undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 加载横幅广告：广告开启时向广告SDK请求，没有广告时容器保持为空
     *
     * @param container FrameLayout
     */
    protected void loadBannerAd(FrameLayout container) {
        // Nothing is requested when AppConfig.closeAd is set or no container is given; otherwise
        // the shared FeedAdManager is given this activity before it shows into the container.
        if (!AppConfig.closeAd && container != null) {
            FeedAdManager.getInstance().setActivity(this);
            FeedAdManager.getInstance().show(container);
        }
    }

    /**
     * 执行已获准的操作，结束于 onPostLoad
     */
    protected void runAction() {
        // By default this only forwards to onPostLoad.
        onPostLoad();
    }

    /**
     * runAction 之后调用，子类在此执行具体操作
     */
    protected void onPostLoad() {
    }

    /**
     * 返回键处理，子类可先关闭自身面板
     */
    protected void handleBackPressed() {
        // Subclasses that override this can close their own panels first and call super to keep
        // the default back behaviour.
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        handleBackPressed();
    }

    protected void onOtherActivityResult(int requestCode, int resultCode, Intent data) {

    }

    protected void onSystemPermissionBack() {
        // The default only prints a trace line.
        System.out.println("BaseActivity-turnSystemPermissionBack");
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so that the back animation replaces the default exit
        // transition.
        overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1025 goes to onSystemPermissionBack; every other code, whatever the result
        // code, goes to onOtherActivityResult.
        if (requestCode == 1025) {
            onSystemPermissionBack();
        } else {
            onOtherActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (useImmersiveStatusBar()) {
            StatusBarHelper.applyImmersive(this);
        } else {
            StatusBarHelper.applyDefault(this);
        }
        context = this;
        activity = this;
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        beforeSetContentView();
        setContentView(getLayoutId());
        // Binding must follow setContentView because it looks up views inflated from getLayoutId,
        // and initViews comes last so the bound fields are ready.
        ButterKnife.bind(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching an activity that is
        // being torn down.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        // Both dialogs are cancelled and their references dropped so that they do not outlive the
        // activity.
        if (toastDialog != null) {
            toastDialog.cancel();
            toastDialog = null;
        }
        if (loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }

}
