/*
 * Handles a failed updateVip request. While the activity's retry count is above zero, it takes one
 * retry and schedules a new request one second later. Once retries run out, it marks the current
 * user as VIP with the formatted plan type, this order number and the open-failed flag. It then
 * passes that user to the activity's open-success path.
 */
package com.bridafen.prettyup.video.loginAndVip.ui;

import com.bridafen.prettyup.video.ViewIds;
import com.bridafen.prettyup.video.util.UserManager;
import com.bridafen.prettyup.video.util.VipTypeFormatter;
import com.bridafen.prettyup.video.loginAndVip.model.User;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import io.reactivex.rxjava3.functions.Consumer;

final class UpdateVipErrorCallback implements Consumer<Throwable> {
    final VipActivity activity;
    final String orderNo;

    UpdateVipErrorCallback(VipActivity activity, String orderNo) {
        this.activity = activity;
        this.orderNo = orderNo;
    }

    @Override
    public void accept(Throwable throwable) {
        VipActivity.dismissLoading(activity);

        //重试
        if (VipActivity.getRetryCount(activity) > 0) {
            // This counter is shared with the success callback's retry, so thrown errors and
            // non-success codes draw on one budget of retries.
            VipActivity.setRetryCount(activity, VipActivity.getRetryCount(activity) - 1);

            ((QMUITopBarLayout) activity.findCachedView(ViewIds.topbarVip)).postDelayed(new UpdateVipErrorRetryRunnable(this), 1000);
            return;
        }

        // 会员开通失败
        VipActivity.dismissLoading(activity);

        User user = UserManager.getInstance().getCurUser();
        user.setIsVip(1);
        user.setVipType(VipTypeFormatter.format(VipActivity.getCurVipType(activity)));
        user.setOrderNo(orderNo);
        user.setOpenVipFaild(true);

        VipActivity.onVipOpened(activity, user);

    }
}
