/*
 * Hosts SDK screens in one activity, choosing the screen by the int extra SdkPosition.KEY_POSITION
 * of its starting intent. The login position opens LoginMainDialog over this activity. The pay
 * position builds a URL from LoginDataContainer's pay page plus the intent's pay extras and the
 * user token, then shows it in a CommonWebView. The web position loads a URL taken from an extra.
 * Activity results are passed on to whichever web view is showing.
 */
package com.daldara.game.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.daldara.game.sdk.data.LoginDataContainer;
import com.daldara.game.sdk.view.CommonWebView;
import com.daldara.game.sdk.view.user.LoginMainDialog;
import com.daldara.game.sdk.util.UserCookies;
import com.daldara.game.sdk.util.data.PayBundleKey;
import com.daldara.game.sdk.util.data.SdkPosition;

/**
 * SDK 宿主页面：按 KEY_POSITION 显示登录（1）、支付页（2）或网页（4）
 */
public class SDKActivity extends Activity {

    /**
     * Set only for the pay and web positions. It stays null for login, which is why
     * onActivityResult checks it.
     */
    private CommonWebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        switch (intent.getIntExtra(SdkPosition.KEY_POSITION, 0)) {
            case SdkPosition.POSITION_LOGIN:
                new LoginMainDialog(this).show();
                break;
            case SdkPosition.POSITION_PAY_GAME_MAIN:
                // Each value is added as a query parameter and encoded by Uri.Builder. The money
                // extra defaults to 0 and is written as a float, so 6f becomes money=6.0.
                String payUrl = Uri.parse(LoginDataContainer.getInstance().getPayWebViewUrl()).buildUpon()
                        .appendQueryParameter("money", String.valueOf(intent.getFloatExtra(PayBundleKey.KEY_MONEY, 0)))
                        .appendQueryParameter("productName", intent.getStringExtra(PayBundleKey.KEY_PRDUCTNAME))
                        .appendQueryParameter("extInfo", intent.getStringExtra(PayBundleKey.KEY_EXTINFO))
                        .appendQueryParameter("serverId", intent.getStringExtra(PayBundleKey.KEY_SERVERID))
                        .appendQueryParameter("roleId", intent.getStringExtra(PayBundleKey.KEY_ROLEID))
                        .appendQueryParameter("roleName", intent.getStringExtra(PayBundleKey.KEY_ROLENAME))
                        .appendQueryParameter("userToken", UserCookies.getInstance(this).getUserToken())
                        .build().toString();
                mWebView = new CommonWebView(this, payUrl);
                setContentView(mWebView);
                break;
            case SdkPosition.POSITION_COMMON_WEBVIEW:
                mWebView = new CommonWebView(this, intent.getStringExtra("intent_key_web_view_url"));
                setContentView(mWebView);
                break;
            // Any unmatched position finishes the activity at once, so nothing is shown.
            default:
                finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passed on only when a web view is showing. For the login position, results stop here.
        if (mWebView != null) mWebView.onActivityResult(requestCode, resultCode, data);
    }
}
