/*
 * Keys and values for an intent that opens SDKActivity. KEY_POSITION carries one of the POSITION_
 * codes, and KEY_IS_NOT_AUTO_LOGIN set to true turns off automatic login.
 */
package com.daldara.game.sdk.util.data;

/**
 * 描述: SDK宿主页面入口位置定义 常量.
 */
public class SdkPosition {
    public final static String KEY_POSITION = "KEY_POSITION";
    public final static String KEY_IS_NOT_AUTO_LOGIN = "KEY_IS_NOT_AUTO_LOGIN"; //是否不自动登陆

    /*
    登录页面
     */
    public final static int POSITION_LOGIN = 1;
    /*
    游戏主面板面板
     */
    public final static int POSITION_PAY_GAME_MAIN = 2;
    /*
    通用 Web 访问
     */
    public final static int POSITION_COMMON_WEBVIEW = 4;
}
