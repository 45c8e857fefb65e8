package com.bridafen.prettyup.video.util;

import com.bridafen.prettyup.video.loginAndVip.model.VipGoodsModel;

/**
 * 会员类型转换：会员名称与服务器的类型代码互转（"0" 永久会员，"1" 年度会员，"2" 月度会员）
 */
public final class VipTypeFormatter {

    private static final String[] NAMES = {VipGoodsModel.FOREVER_VIP, VipGoodsModel.YEAR_VIP, VipGoodsModel.MONTH_VIP};

    private VipTypeFormatter() {
    }

    /**
     * A plan name gives its code and a code its name. Anything else comes back as it is (null as "").
     */
    public static String format(String value) {
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equals(value)) {
                return String.valueOf(i);
            }
            if (String.valueOf(i).equals(value)) {
                return NAMES[i];
            }
        }
        return value == null ? "" : value;
    }
}
