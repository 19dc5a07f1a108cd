/*
 * Callback for a payment channel's outcome, given a status code and the raw result text.
 */
package com.daldara.game.sdk.task;

/**
 * 支付渠道结果：status 1 成功，其他失败
 */
public interface PayPlatformCallBackListener {
    void callBack(int status, String content);
}
