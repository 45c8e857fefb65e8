/*
 * Shared fragment base: onCreateView stores the host activity and context, inflates getLayoutId
 * without a parent, binds views with ButterKnife and calls initViews before returning the root
 * view. The Y override adds a lazyLoad hook that runs once, tracked by firstLoad, and
 * onActivityResult forwards only request code 1025 to onSystemPermissionBack. onDestroy removes
 * any EventBus registration and cancels any dialog still held.
 */
package com.bridafen.prettyup.video.base;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * 基本Fragment
 */
public abstract class BaseFragment extends QMUIFragment {

    protected Context context;
    private QMUITipDialog loadingDialog;
    private QMUITipDialog toastDialog;
    protected FragmentActivity activity;
    private boolean firstLoad = true;

    @Override
    protected View onCreateView() {
        // activity and context are set here, so they are null until the view is created.
        activity = getActivity();
        context = getContext();
        // With a null parent, the layout_ attributes on the layout's root element are ignored
        // during inflation.
        View rootView = LayoutInflater.from(activity).inflate(getLayoutId(), null);
        ButterKnife.bind(this, rootView);
        initViews();
        return rootView;
    }

    @Override
    protected void Y(View rootView) {
        super.Y(rootView);
        // firstLoad belongs to this fragment instance, so lazyLoad runs on the first Y call only,
        // even if the view is rebuilt later.
        if (firstLoad) {
            lazyLoad();
            firstLoad = false;
        }
    }

    /**
     * 布局视图ID
     *
     * @return int
     */
    protected abstract int getLayoutId();

    /**
     * 初始化
     */
    protected void initViews() {
    }

    /**
     * 懒加载
     */
    protected void lazyLoad() {
    }

    protected void onSystemPermissionBack() {
        System.out.println("BaseFragment-turnSystemPermissionBack");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes get no callback here.
        if (requestCode == 1025) {
            onSystemPermissionBack();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops events from being delivered to a fragment
        // that is being destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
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
