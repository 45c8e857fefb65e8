/*
 * Plain data holder for token-response fields, including error code and message fields.
 */
package com.bridafen.prettyup.video.loginAndVip.wechatpay;

public class WechatLoginModel {
    public String access_token;
    public int expires_in;
    public String refresh_token;
    public String openid;
    public String scope;
    public String unionid;
    public String errcode;
    public String errmsg;
}
