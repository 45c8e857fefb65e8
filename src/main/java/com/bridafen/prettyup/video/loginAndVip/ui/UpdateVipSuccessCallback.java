/*
 * Handles an updateVip response that arrived. A success code replaces the current user with the
 * server's user, keeping the password held locally. Any other code retries after one second while
 * the activity's retry count allows, then marks the local user as VIP with the open-failed flag.
 * Both final outcomes go through the activity's open-success path.
 */
package com.bridafen.prettyup.video.loginAndVip.ui;

import com.bridafen.prettyup.video.ViewIds;
import com.bridafen.prettyup.video.util.UserManager;
import com.bridafen.prettyup.video.util.VipTypeFormatter;
import com.bridafen.prettyup.video.loginAndVip.model.AdConfigModel;
import com.bridafen.prettyup.video.loginAndVip.model.ApiModel;
import com.bridafen.prettyup.video.loginAndVip.model.User;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import io.reactivex.rxjava3.functions.Consumer;

final class UpdateVipSuccessCallback implements Consumer<ApiModel> {
    final VipActivity activity;
    final String orderNo;

    UpdateVipSuccessCallback(VipActivity activity, String orderNo) {
        this.activity = activity;
        this.orderNo = orderNo;
    }

    @Override
    public void accept(ApiModel apiModel) {
        VipActivity.dismissLoading(activity);

        User user;

        if (apiModel.getCode() == AdConfigModel.SUCCESSCODE) {
            // 向服务器开通成功，获取后台用户信息
            user = apiModel.getObj();
            // The user object saved later comes from the response, so the password must be copied
            // from the current user here.
            user.setPassword(UserManager.getInstance().getCurUser().getPassword());
        } else {
            //重试
            if (VipActivity.getRetryCount(activity) > 0) {
                // Example: from a count of 3, three non-success responses schedule three more
                // requests, and the fourth one falls through below.
                VipActivity.setRetryCount(activity, VipActivity.getRetryCount(activity) - 1);

                ((QMUITopBarLayout) activity.findCachedView(ViewIds.topbarVip)).postDelayed(new UpdateVipRetryRunnable(this), 1000);
                return;
            }

            // 会员开通失败
            VipActivity.dismissLoading(activity);

            user = UserManager.getInstance().getCurUser();
            user.setIsVip(1);
            user.setVipType(VipTypeFormatter.format(VipActivity.getCurVipType(activity)));
            user.setOrderNo(orderNo);
            user.setOpenVipFaild(true);
        }

        VipActivity.onVipOpened(activity, user);
    }
}
