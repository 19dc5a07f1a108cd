/*
 * Hands web page downloads to whatever app can view the URL.
 */
package com.daldara.game.sdk.view.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * 网页中的下载交给浏览器
 */
public class LiuLianWebViewDownLoadListener implements DownloadListener {

    private Activity mActivity;

    public LiuLianWebViewDownLoadListener(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        try {
            // Only the URL is used; user agent, mimetype and size are dropped.
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // With no app to open it, nothing is shown to the user beyond the logged stack trace.
            e.printStackTrace();
        }
    }
}
