/*
 * Handles web page file inputs: onShowFileChooser starts the system chooser from the page's
 * parameters and keeps the callback, and onActivityResult passes the picked URIs back and clears
 * it. The hosting activity must forward its onActivityResult here, or the page never gets an
 * answer.
 */
package com.daldara.game.sdk.view.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 网页选择文件：打开系统文件选择，结果由 onActivityResult 交回网页
 */
public class LiuLianWebChromeClient extends WebChromeClient {

    /**
     * Request code that marks results meant for this client.
     */
    public static final int REQUEST_FILE_CHOOSER = 0x6c;

    private Activity mActivity;
    private ValueCallback<Uri[]> mFilePathCallback;

    public LiuLianWebChromeClient(Activity activity) {
        mActivity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        // A still-pending request gets null first, so it is not left unanswered when a new one
        // replaces it.
        if (mFilePathCallback != null) mFilePathCallback.onReceiveValue(null);
        mFilePathCallback = filePathCallback;
        try {
            mActivity.startActivityForResult(params.createIntent(), REQUEST_FILE_CHOOSER);
        } catch (ActivityNotFoundException e) {
            // With no chooser app the callback is dropped and false returned, telling WebView the
            // request was not handled.
            mFilePathCallback = null;
            return false;
        }
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, and results with nothing pending, are ignored.
        if (requestCode != REQUEST_FILE_CHOOSER || mFilePathCallback == null) return;
        // parseResult yields null when the user cancels, which the page sees as no file chosen.
        mFilePathCallback.onReceiveValue(FileChooserParams.parseResult(resultCode, data));
        mFilePathCallback = null;
    }
}
