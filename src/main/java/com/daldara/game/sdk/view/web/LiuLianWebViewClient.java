/*
 * WebView client with two switches fixed at construction: whether page loads show the shared
 * progress dialog, and whether non-http(s) links are sent to other apps.
 */
package com.daldara.game.sdk.view.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.daldara.game.sdk.util.Utils;

/**
 * 网页客户端：加载时可显示进度框；非 http(s) 链接可交给其他应用打开
 */
public class LiuLianWebViewClient extends WebViewClient {

    private Activity mActivity;
    private boolean mShowProgress;
    private boolean mOpenOtherApp;

    public LiuLianWebViewClient(Activity activity, boolean showProgress, boolean openOtherApp) {
        mActivity = activity;
        mShowProgress = showProgress;
        mOpenOtherApp = openOtherApp;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load the URL itself: always for http/https, and for
        // every scheme when other apps are disabled. With mOpenOtherApp true, a "tel:" link goes
        // to an ACTION_VIEW intent instead.
        if (url.startsWith("http://") || url.startsWith("https://") || !mOpenOtherApp) return false;
        try {
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Utils.getInstance().toast(mActivity, "未找到可打开此链接的应用");
        }
        // True keeps WebView from loading the URL, even when no app opened it.
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Skipped while the activity is finishing, since a dialog cannot be shown on a closing
        // window; as showProgress replaces any open dialog, redirects do not stack dialogs.
        if (mShowProgress && !mActivity.isFinishing()) Utils.getInstance().showProgress(mActivity, "加载中");
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Hides the shared dialog, which also closes one opened elsewhere through Utils.
        if (mShowProgress) Utils.getInstance().hideProgress();
    }
}
