/*
 * Describes one purchasable membership product: its name, original and sale prices, and several
 * key and state strings, all exposed through plain getters and setters. The three constants are
 * fixed tier labels. Prices stay strings, so no arithmetic or formatting happens in this class.
 */
package com.bridafen.prettyup.video.loginAndVip.model;

public class VipGoodsModel {
    /**
     * Nothing in this class compares these labels with productName; any match between a product
     * and a tier happens outside it.
     */
    public static final String MONTH_VIP = "月度会员";
    public static final String YEAR_VIP = "年度会员";
    public static final String FOREVER_VIP = "永久会员";

    private String productName;//此产品名称
    /**
     * Both prices are text, so comparing or summing them needs parsing first, and a non-numeric
     * string would fail at that step.
     */
    private String productOriginalPrice;//原价
    private String productPrice;//出售价格
    private String key;
    private String appName;
    private String productKey;
    private String productState;

    public String getAppName() {
        return appName;
    }

    public String getKey() {
        return key;
    }

    public String getProductKey() {
        return productKey;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductOriginalPrice() {
        return productOriginalPrice;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public String getProductState() {
        return productState;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductOriginalPrice(String productOriginalPrice) {
        this.productOriginalPrice = productOriginalPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public void setProductState(String productState) {
        this.productState = productState;
    }
}
