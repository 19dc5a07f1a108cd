package com.daldara.game.sdk.util.data;

/**
 * 网络请求状态
 */
public class SdkHttpStatus {

    /**
     * http开始
     */
    public final static int HTTP_BEGIN = 2130968577;
    /**
     * http正在进行
     */
    public final static int HTTP_DOING = 2130968581;
    /**
     * http完成
     */
    public final static int HTTP_SUCC = 2130771990;

    /**
     * SDK 登录 与 支付成功
     */
    public final static int SUCC = 2130771975;
    /**
     * SDK 登录 与 支付失败
     */
    public final static int FAIL = 2130771976;

}
