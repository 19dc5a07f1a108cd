/*
 * Base for HTTP response callbacks: subclasses must handle success and failure, while onFinish is
 * an optional hook that does nothing by default.
 */
package com.daldara.game.sdk.task;

import java.util.Map;

/**
 * TwitterRestClient 的结果回调（主线程）
 */
public abstract class SdkAsyncHttpResponseHandler {

    public abstract void onSuccess(int statusCode, Map<String, String> headers, byte[] response);

    public abstract void onFailure(int statusCode, Map<String, String> headers, byte[] response, Throwable e);

    public void onFinish() {
    }
}
