package com.bridafen.prettyup.video.loginAndVip.wechatpay;

/**
 * WeChat's user info reply. errcode is empty on success; otherwise errmsg says why.
 */
public class WechatUserInfo {
    public String openid;
    public String nickname;
    public int sex;
    public String headimgurl;
    public String unionid;
    public String errcode;
    public String errmsg;
}
