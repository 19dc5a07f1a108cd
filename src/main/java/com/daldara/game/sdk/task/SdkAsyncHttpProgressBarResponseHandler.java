/*
 * Handler for requests that show a progress dialog: onFinish hides the shared Utils progress
 * dialog and onFailure toasts the HTTP status, while subclasses still supply onSuccess.
 */
package com.daldara.game.sdk.task;

import android.app.Activity;

import com.daldara.game.sdk.util.Utils;

import java.util.Map;

/**
 * 带进度框的请求回调：结束时关闭进度框，失败时提示
 */
public abstract class SdkAsyncHttpProgressBarResponseHandler extends SdkAsyncHttpResponseHandler {

    private Activity mActivity;

    public SdkAsyncHttpProgressBarResponseHandler(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onFailure(int statusCode, Map<String, String> headers, byte[] response, Throwable e) {
        // Example: status 500 shows "网络请求失败(500)，请重试".
        Utils.getInstance().toast(mActivity, "网络请求失败(" + statusCode + ")，请重试");
    }

    @Override
    public void onFinish() {
        Utils.getInstance().hideProgress();
    }
}
