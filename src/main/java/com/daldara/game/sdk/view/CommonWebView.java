/*
 * Hosts a WebView for SDK web pages and lets page script drive the native side through the object
 * registered as appAndroidJS. The constructor sets up settings, clients and that bridge before it
 * loads the URL, so the first page already has them. Script calls reach the bridge on a background
 * thread, so each method posts its work to the main looper. Results go back to the page as loaded
 * javascript: URLs that call page functions such as paySuccess, payFail or haveWeChat. The back
 * key and several bridge calls finish the owning activity, and that activity must forward
 * onActivityResult here.
 */
package com.daldara.game.sdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.daldara.game.common.code.impl.MD5Encode;
import com.daldara.game.sdk.SdkManager;
import com.daldara.game.sdk.activity.SDKActivity;
import com.daldara.game.sdk.data.LoginHistoryService;
import com.daldara.game.sdk.task.PayPlatformCallBackListener;
import com.daldara.game.sdk.task.alipay.Alipay;
import com.daldara.game.sdk.util.UserCookies;
import com.daldara.game.sdk.util.Utils;
import com.daldara.game.sdk.util.data.SdkPosition;
import com.daldara.game.sdk.view.web.LiuLianWebChromeClient;
import com.daldara.game.sdk.view.web.LiuLianWebViewClient;
import com.daldara.game.sdk.view.web.LiuLianWebViewDownLoadListener;

/**
 * 类描述： 常用WebView
 */
public class CommonWebView extends WebView {

    /**
     * Kept so that onActivityResult can pass activity results on to it.
     */
    private LiuLianWebChromeClient mLiuLianWebChromeClient;
    private Activity mActivity;
    private String mUrl;

    /**
     * Clipboard used by copyText, fetched once in the constructor from the activity.
     */
    private ClipboardManager mClipboardManager;

    public CommonWebView(Activity mActivity, String mUrl) {
        super(mActivity);
        this.mActivity = mActivity;
        this.mUrl = mUrl;
        mClipboardManager = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        configWebView();
        // Loads only after configWebView, so the clients, settings and bridge all apply to the
        // first page.
        loadUrl(mUrl);
    }

    /**
     * 配置WEB
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void configWebView() {

        //隐藏滚动条
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);

        WebSettings webSettings = this.getSettings();
        // 不保存表单数据
        webSettings.setSaveFormData(false);
        // 自适应屏幕
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowFileAccess(true);
        // 支持JS
        webSettings.setJavaScriptEnabled(true);
        // 是否支持多点触屏缩放
        webSettings.setBuiltInZoomControls(false);
        // WebView缓存配置
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        mLiuLianWebChromeClient = new LiuLianWebChromeClient(mActivity);
        setWebChromeClient(mLiuLianWebChromeClient);
        setWebViewClient(new LiuLianWebViewClient(mActivity, true, true));
        setDownloadListener(new LiuLianWebViewDownLoadListener(mActivity));
        // On a page whose URL contains _6lyx_init_home, back closes the activity; on any other
        // page the view steps back in its history. Either way the event is consumed.
        setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down is acted on, so one press gives one back step.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (getUrl().contains("_6lyx_init_home")) {
                        mActivity.finish();
                    } else {
                        goBack();
                    }
                    return true;
                }
                return false;
            }
        });
        // Focus is requested so that the key listener receives the back key.
        requestFocus();
        // Cache, history and form data are wiped before the first load, so each instance starts
        // without pages or inputs from earlier use. With LOAD_NO_CACHE above, pages always come
        // from the network.
        clearCache(true);
        clearHistory();
        clearFormData();

        //添加JS接口
        addJavascriptInterface(new JSInterfaceObj(), "appAndroidJS");
    }

    //Js 交互对象
    class JSInterfaceObj {
        /**
         * Page call that closes the hosting activity on the main thread.
         */
        @JavascriptInterface
        public void exitWebView() {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (null != mActivity) {
                        mActivity.finish();
                    }
                }
            });
        }

        /**
         * 用户退出
         */
        @JavascriptInterface
        public void userExit() {
            // If the SDK setting is landscape, landscape is requested again. Stored user info is
            // cleared and the logout listener gets code 215 only when a listener is registered.
            // The activity finishes either way.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (null != mActivity) {
                        if (SdkManager.defaultSDK().getLiulianSdkSetting().getOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); //横屏模式
                        }
                        if (null != SdkManager.defaultSDK().getOnLogoutListener()) {
                            UserCookies.getInstance(mActivity).clearUserInfo();
                            SdkManager.defaultSDK().getOnLogoutListener().callBack(215, "用户退出");
                        }
                        mActivity.finish();
                    }
                }
            });

        }

        /**
         * 切换账号
         */
        @JavascriptInterface
        public void changeAccount() {
            // If a logout listener is registered, opens SDKActivity at the login position with
            // automatic login turned off; without one, the call only closes this page.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (null != mActivity) {
                        if (SdkManager.defaultSDK().getLiulianSdkSetting().getOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); //横屏模式
                        }
                        if (null != SdkManager.defaultSDK().getOnLogoutListener()) {

                            //跳转至SDK宿主页面
                            Intent intent = new Intent(mActivity, SDKActivity.class);
                            intent.putExtra(SdkPosition.KEY_POSITION, SdkPosition.POSITION_LOGIN);
                            intent.putExtra(SdkPosition.KEY_IS_NOT_AUTO_LOGIN, true);
                            mActivity.startActivity(intent);
                        }
                        mActivity.finish();
                    }
                }
            });
        }

        /**
         * 密码修改后
         *
         * @param account 要修改者的账号
         * @param pwd     新密码
         */
        @JavascriptInterface
        public void onPwdChange(final String account, final String pwd) {
            // An empty account or password ends the call before anything is posted.
            if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {
                return;
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (null != mActivity) {
                        // Only the signed-in user's own password is updated; a change for any
                        // other account is ignored. The new password is encoded with the device
                        // ID, then stored in the cookies and in login history.
                        if (UserCookies.getInstance(mActivity).isLogin() && UserCookies.getInstance(mActivity).getAccount().equals(account)) {
                            String finalNewPwd = new MD5Encode().authEncode(pwd, Utils.getInstance().getDeviceId(mActivity));
                            UserCookies.getInstance(mActivity).pwdChange(finalNewPwd);
                            // A failure while updating login history is only printed, so the
                            // cookie update above stays in effect.
                            try {
                                new LoginHistoryService(mActivity).updatePwd(account, finalNewPwd);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });

        }

        /**
         * 支付宝支付
         *
         * @param productName 商品名称
         * @param money       商品金额
         * @param orderNum    商品编号
         */
        @JavascriptInterface
        public void androidAliPay(final String productName, final String money, final String orderNum) {
            // All three values are required; if any is empty, no payment starts and the page gets
            // no callback.
            if (TextUtils.isEmpty(productName) || TextUtils.isEmpty(money) || TextUtils.isEmpty(orderNum)) {
                return;
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    Alipay alipay = new Alipay(mActivity);
                    alipay.doAlipay(productName, money, orderNum, 1, new PayPlatformCallBackListener() {
                        @Override
                        public void callBack(int status, String content) {
                            if (status == 1) {
                                loadUrl("javascript: paySuccess(" + toJsString(orderNum) + ")");
                            } else {
                                loadUrl("javascript: payFail(" + toJsString(orderNum) + ")");
                            }
                        }
                    });
                }
            });
        }

        @JavascriptInterface
        public void webGoBack() {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Steps back only when there is history, so a call on the first page does
                    // nothing.
                    if (canGoBack()) {
                        CommonWebView.super.goBack();
                    }
                }
            });
        }

        /**
         * 是否安装微信
         */
        @JavascriptInterface
        public void haveWeChat() {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The page receives haveWeChat(1) when the package is installed and
                    // haveWeChat(2) otherwise.
                    int isInstalled = 2; //1 安装 2 未安装
                    if (checkApkExist(mActivity, "com.tencent.mm")) {
                        isInstalled = 1;
                    }
                    String callJs = "javascript: haveWeChat(" + isInstalled + ")";
                    loadUrl(callJs);
                }
            });
        }

        /**
         * 拷贝到剪贴板
         *
         * @param content 要复制的内容
         */
        @JavascriptInterface
        public void copyText(final String content) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The content is copied as plain text with no label, then a short toast
                    // confirms it.
                    mClipboardManager.setPrimaryClip(ClipData.newPlainText(null, content));
                    Toast.makeText(mActivity, "内容复制成功", Toast.LENGTH_SHORT).show();
                }
            });

        }
    }

    /**
     * 将文本转换为 JavaScript 字符串字面量
     *
     * @param value 文本
     * @return 带引号的 JavaScript 字符串
     */
    private static String toJsString(String value) {
        StringBuilder sb = new StringBuilder("\"");
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '-' || c == '_' || c == '.') {
                sb.append(c);
            } else {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                // Pads to four digits; a char is at most 0xFFFF, so the hex never runs longer than
                // four.
                for (int j = hex.length(); j < 4; j++) {
                    sb.append('0');
                }
                sb.append(hex);
            }
        }
        return sb.append('"').toString();
    }

    /**
     * 判断某包名的应用是否安装
     *
     * @param pkgName 判断的包名
     * @return 是否已安装
     */
    private boolean checkApkExist(Context context, String pkgName) {
        // A null or empty package name counts as not installed.
        if (pkgName == null || "".equals(pkgName))
            return false;
        try {
            // getApplicationInfo throws NameNotFoundException for a package that is not installed,
            // and that case returns false.
            context.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The host activity must call this for the chrome client to receive activity results.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != mLiuLianWebChromeClient) {
            mLiuLianWebChromeClient.onActivityResult(requestCode, resultCode, data);
        }
    }
}
