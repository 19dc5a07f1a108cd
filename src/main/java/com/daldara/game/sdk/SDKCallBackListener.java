/*
 * A single-method listener through which the SDK reports a status code and message back to the
 * game.
 */
package com.daldara.game.sdk;

/**
 * SDK 回调给游戏的结果：状态码与信息
 */
public interface SDKCallBackListener {
    void callBack(int code, String msg);
}
