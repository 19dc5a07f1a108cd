/*
 * Holds the init response. The status and message come from the constructor, and optional settings
 * are filled in afterwards through setters. These include the floating mode, the splash images,
 * the forgot-password and bulletin URLs, the login tips and the SDK title. gameName and loginMode
 * can be set but have no getters, so this class never returns them.
 */
package com.daldara.game.sdk.data.bean;

/**
 * 初始化接口返回
 */
public class UserInitRes {

    private int status;
    private String msg;
    private String gameName;
    private int loginMode;
    private int floatingMode;
    private String splash_p;
    private String splash_h;
    private String forgotPwdUrl;
    private String loginFbTips;
    private String bulletinUrl;
    private String sdkTitle;

    /**
     * Only status and msg are set here. Every other field stays null or 0 until its setter runs.
     */
    public UserInitRes(int status, String msg) {
        this.status = status;
        this.msg = msg;
    }

    /**
     * Only status 1 counts as success. 0, negative values and any other number are failures.
     */
    public boolean isSuccess() {
        return status == 1;
    }

    public String getMsg() {
        return msg;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setLoginMode(int loginMode) {
        this.loginMode = loginMode;
    }

    /**
     * Reads 0 until setFloatingMode is called.
     */
    public int getFloatingMode() {
        return floatingMode;
    }

    public void setFloatingMode(int floatingMode) {
        this.floatingMode = floatingMode;
    }

    public String getSplash_p() {
        return splash_p;
    }

    public void setSplash_p(String splash_p) {
        this.splash_p = splash_p;
    }

    public String getSplash_h() {
        return splash_h;
    }

    public void setSplash_h(String splash_h) {
        this.splash_h = splash_h;
    }

    public String getForgotPwdUrl() {
        return forgotPwdUrl;
    }

    public void setForgotPwdUrl(String forgotPwdUrl) {
        this.forgotPwdUrl = forgotPwdUrl;
    }

    public String getLoginFbTips() {
        return loginFbTips;
    }

    public void setLoginFbTips(String loginFbTips) {
        this.loginFbTips = loginFbTips;
    }

    public String getBulletinUrl() {
        return bulletinUrl;
    }

    public void setBulletinUrl(String bulletinUrl) {
        this.bulletinUrl = bulletinUrl;
    }

    public String getSdkTitle() {
        return sdkTitle;
    }

    public void setSdkTitle(String sdkTitle) {
        this.sdkTitle = sdkTitle;
    }
}
