package com.bridafen.prettyup.video.loginAndVip.model;

/**
 * Reply of the account requests (register, login, change password, open VIP): a status code, a message and the
 * user in obj. 200 is success and 1 "user exists" (see AdConfigModel's codes).
 */
public class ApiModel {
    private int code;
    private String msg;
    /**
     * Null when the server refused the request.
     */
    private User obj;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public User getObj() {
        return obj;
    }

    public void setObj(User obj) {
        this.obj = obj;
    }
}
