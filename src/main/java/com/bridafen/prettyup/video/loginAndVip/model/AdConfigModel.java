/*
 * Holds one ad configuration reply (closeAd, vacation, code, msg and a string map) as plain
 * mutable fields with unchecked getters and setters, and also carries the reply code constants the
 * login screens compare against.
 */
package com.bridafen.prettyup.video.loginAndVip.model;

import java.util.Map;

public class AdConfigModel {
    /**
     * Reply codes, shared by the account replies (ApiModel).
     */
    public final static int SUCCESSCODE = 200;//成功
    public final static int USEREXISTCODE = 1;//用户名已存在
    public final static int ERRORCODE = 0;//失败

    private int closeAd;
    private int vacation;
    private int code;
    private String msg;
    private Map<String, String> obj;

    public int getCloseAd() {
        return closeAd;
    }

    public void setCloseAd(int closeAd) {
        this.closeAd = closeAd;
    }

    public int getVacation() {
        return vacation;
    }

    public void setVacation(int vacation) {
        this.vacation = vacation;
    }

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

    /**
     * Returns the same map instance that was set, so changes made through it show up here too.
     */
    public Map<String, String> getObj() {
        return obj;
    }

    public void setObj(Map<String, String> obj) {
        this.obj = obj;
    }
}
