package com.bridafen.prettyup.video.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.bridafen.prettyup.video.App;
import com.bridafen.prettyup.video.loginAndVip.model.User;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * 用户管理：当前登录的用户，保存在应用的 SharedPreferences 中（JSON）
 */
public final class UserManager {

    private static final String PREFS = "user";
    private static final String KEY_USER = "curUser";
    private static final UserManager INSTANCE = new UserManager();

    private User curUser;

    private UserManager() {
    }

    public static UserManager getInstance() {
        return INSTANCE;
    }

    /**
     * Loads the saved user, replacing the one in memory. Nothing saved, or a copy that no longer reads, means
     * nobody is logged in.
     */
    public void init() {
        String json = prefs().getString(KEY_USER, null);
        try {
            curUser = json == null ? null : new Gson().fromJson(json, User.class);
        } catch (JsonParseException e) {
            curUser = null;
        }
    }

    /**
     * Null when nobody is logged in.
     */
    public User getCurUser() {
        return curUser;
    }

    /**
     * Keeps the user as the current one and saves it, so it is there again after a restart.
     */
    public void saveUser(User user) {
        curUser = user;
        if (user == null) {
            prefs().edit().remove(KEY_USER).apply();
        } else {
            prefs().edit().putString(KEY_USER, new Gson().toJson(user)).apply();
        }
    }

    /**
     * Same as saveUser.
     */
    public void setCurUser(User user) {
        saveUser(user);
    }

    /**
     * True when a user is logged in and isVip is not 0.
     */
    public boolean isVip() {
        return curUser != null && curUser.getIsVip() != 0;
    }

    /**
     * Forgets the current user, in memory and in storage.
     */
    public void logout() {
        saveUser(null);
    }

    private static SharedPreferences prefs() {
        return App.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
