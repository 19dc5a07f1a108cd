/*
 * Holds what the game passes to the SDK at init: the app id, app key, screen orientation and debug
 * flag, all set once in the constructor. Only lockFloatingCannelStatus can change afterwards,
 * through its setter, and it reads 0 until set.
 */
package com.daldara.game.sdk;

/**
 * 游戏接入 SDK 的设置
 */
public class DaldaraSdkSetting {

    private String appid;
    private String appkey;
    private boolean DEBUG;
    /**
     * ActivityInfo.SCREEN_ORIENTATION_PORTRAIT 或 SCREEN_ORIENTATION_LANDSCAPE
     */
    private int orientation;
    /**
     * 悬浮窗模式：1 SDK 自己的悬浮窗，2 平台 SDK 的悬浮窗（由初始化结果设置）
     */
    private int lockFloatingCannelStatus;

    public DaldaraSdkSetting(String appid, String appkey, int orientation, boolean debug) {
        this.appid = appid;
        this.appkey = appkey;
        this.orientation = orientation;
        this.DEBUG = debug;
    }

    public String getAppid() {
        return appid;
    }

    public String getAppkey() {
        return appkey;
    }

    public boolean isDEBUG() {
        return DEBUG;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getLockFloatingCannelStatus() {
        return lockFloatingCannelStatus;
    }

    public void setLockFloatingCannelStatus(int lockFloatingCannelStatus) {
        this.lockFloatingCannelStatus = lockFloatingCannelStatus;
    }
}
