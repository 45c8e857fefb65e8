package com.bridafen.prettyup.video.loginAndVip.model;

/**
 * 用户登陆状态改变
 */
public class UserEvent {

}
