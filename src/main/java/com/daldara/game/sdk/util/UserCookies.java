/*
 * Holds the logged-in user in a process-wide singleton, in memory only. saveUserInfo sets all
 * fields at once, clearUserInfo nulls them all, and isLogin depends on the token alone.
 */
package com.daldara.game.sdk.util;

import android.content.Context;
import android.text.TextUtils;

/**
 * 当前登录用户（进程内）
 */
public class UserCookies {

    private static UserCookies mInstance;

    private String uid;
    private String account;
    private String userToken;
    private String password;

    /**
     * The context argument is not used; every caller gets the same instance.
     */
    public static synchronized UserCookies getInstance(Context context) {
        if (mInstance == null) mInstance = new UserCookies();
        return mInstance;
    }

    /**
     * @param password 已用设备号加密的密码
     */
    public void saveUserInfo(String uid, String account, String userToken, String password) {
        this.uid = uid;
        this.account = account;
        this.userToken = userToken;
        this.password = password;
    }

    public boolean isLogin() {
        // A null or empty token means logged out, whatever uid or account hold.
        return !TextUtils.isEmpty(userToken);
    }

    public String getAccount() {
        return account;
    }

    public String getUserToken() {
        return userToken;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Stores the value as given with no encoding, so callers pass it already encoded.
     */
    public void pwdChange(String password) {
        this.password = password;
    }

    public void clearUserInfo() {
        saveUserInfo(null, null, null, null);
    }
}
