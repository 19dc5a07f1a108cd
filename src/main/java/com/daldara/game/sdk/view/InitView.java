/*
 * Shows the SDK start-up splash and runs the start-up request, then reports to the init listener
 * with 101 on success or 103 on failure. The constructor inflates the splash view and at once
 * calls getData, which checks the app ID, key and channel before posting to /init. A successful
 * reply stores the floating mode, the splash URLs and the init data. close() then waits two
 * seconds, dismisses the dialog passed in and fires both listeners. On a Xiaomi device that has
 * not yet seen the notice, close() is left to XiaomiNotifyView instead.
 */
package com.daldara.game.sdk.view;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.daldara.game.common.TwitterRestClient;
import com.daldara.game.common.util.UtilDPI;
import com.daldara.game.common.util.UtilResources;
import com.daldara.game.common.volley.custom.ImageHelper;
import com.daldara.game.sdk.DaldaraSdkSetting;
import com.daldara.game.sdk.SdkManager;
import com.daldara.game.sdk.data.InitDataContainer;
import com.daldara.game.sdk.data.JsonDataParser;
import com.daldara.game.sdk.data.bean.UserInitRes;
import com.daldara.game.sdk.platform.PlatformInit;
import com.daldara.game.sdk.task.NewFetchSdkUrlParams;
import com.daldara.game.sdk.task.SdkAsyncHttpResponseHandler;
import com.daldara.game.sdk.util.SdkUrl;
import com.daldara.game.sdk.util.UtilSharedPreferences;
import com.daldara.game.sdk.util.Utils;
import com.daldara.game.sdk.widget.SdkDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 类描述： 初始化页面
 */
public class InitView {
    private Activity mActivity;
    private View mConvertMainView;
    private WindowManager.LayoutParams mLayoutParams;
    /**
     * Dialog that close() dismisses; it is supplied by the caller.
     */
    private SdkDialog mSdkDialog;
    /**
     * Set when the Xiaomi notice is shown, which stops onSuccess from calling close() itself.
     */
    private boolean isXiaoMiOS = false;
    private DaldaraSdkSetting daldaraSdkSetting;

    private PlatformInit.OnLiuLianInitCompleteListener mOnLiuLianInitCompleteListener;
    /**
     * Set on every failure path so callers can ask isInitFail(); nothing resets it.
     */
    private boolean isInitFail = false;
    public InitView(Activity activity, SdkDialog sdkDialog, DaldaraSdkSetting daldaraSdkSetting,PlatformInit.OnLiuLianInitCompleteListener onLiuLianInitCompleteListener) {
        this.mOnLiuLianInitCompleteListener = onLiuLianInitCompleteListener;
        this.mActivity = activity;
        this.mSdkDialog = sdkDialog;
        this.daldaraSdkSetting = daldaraSdkSetting;
        // init() runs first, so getMainView() has a view as soon as the constructor returns.
        init();
        getData();
    }

    private void getData() {
        // Each required value is checked in turn. The first one that isEntity reports on stops
        // start-up with code 103 and a message naming it, and no request is sent.
        if (Utils.getInstance().isEntity(SdkManager.defaultSDK().getLiulianSdkSetting().getAppid())) {
            SdkManager.defaultSDK().getOnInitListener().callBack(103, "APPID未设置！");
            return;
        }
        if (Utils.getInstance().isEntity(SdkManager.defaultSDK().getLiulianSdkSetting().getAppkey())) {
            SdkManager.defaultSDK().getOnInitListener().callBack(103, "APPKEY未设置！");
            return;
        }
        if (Utils.getInstance().isEntity(SdkManager.getChannel())) {
            SdkManager.defaultSDK().getOnInitListener().callBack(103, "CHANNEL未设置！");
            return;
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getGameChannelStatus();
            }
        });

    }

    /**
     * 初始化View
     */
    private void init() {
        mConvertMainView = View.inflate(mActivity, UtilResources.getLayoutId("ll_init_view"), null);
        ImageView imgBg = (ImageView) mConvertMainView.findViewById(UtilResources.getId("ll_init_bg"));
        String splashPicUrl;
        int defaultPlaceId;
        // Portrait uses the portrait splash URL and logo; every other orientation uses the
        // landscape pair. The stored URL was saved by an earlier successful start, and the
        // placeholder drawable covers loading or an empty URL.
        if (daldaraSdkSetting.getOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            splashPicUrl = UtilSharedPreferences.getInstance(mActivity).getSplashPicUrl(true);
            defaultPlaceId = UtilResources.getDrawableId("ll_init_logo_p");
        } else {
            splashPicUrl = UtilSharedPreferences.getInstance(mActivity).getSplashPicUrl(false);
            defaultPlaceId = UtilResources.getDrawableId("ll_init_logo_h");
        }
        ImageHelper.with(mActivity).load(splashPicUrl).placeholder(defaultPlaceId).into(imgBg);

    }

    public View getMainView(){
        return mConvertMainView;
    }


    /**
     * 获取初始化信息
     */
    private void getGameChannelStatus() {
        //新SDK 接口
        Map<String, String> params = new HashMap<>();
        // The channel code is added to the common parameters that NewFetchSdkUrlParams builds
        // before the post to /init.
        params.put("channelCode", SdkManager.getChannel());
        TwitterRestClient.post(SdkUrl.getNewUserUrl("/init"), new NewFetchSdkUrlParams(mActivity).fetchParams(params), new SdkAsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Map<String, String> headers, byte[] response, Throwable e) {
                // The exception message is appended only when an exception is given.
                String errInfo = "";
                if (null != e) {
                    errInfo = " _ " + e.getMessage();
                }
                Toast.makeText(mActivity, "游戏SDK初始化失败失败 statusCode(1) = " + statusCode + errInfo, Toast.LENGTH_LONG).show();
                isInitFail = true;
                SdkManager.defaultSDK().getOnInitListener().callBack(103, "游戏SDK初始化失败");

            }

            @Override
            public void onSuccess(int statusCode, Map<String, String> headers, byte[] response) {
                // If the SDK setting is missing, start-up is marked failed with only a toast; the
                // init listener is not called on this path.
                if (null == SdkManager.defaultSDK().getLiulianSdkSetting()) {
                    isInitFail = true;
                    Toast.makeText(mActivity, "游戏SDK初始化失败失败 DaldaraSdkSetting is null", Toast.LENGTH_LONG).show();
                    return;
                }
                if (statusCode == 200) {
                    UserInitRes userInitRes = JsonDataParser.userInitInfoParser(new String(response));

                    if (userInitRes == null) {
                        isInitFail = true;
                        Toast.makeText(mActivity, "游戏SDK初始化失败失败 userInitRes is null", Toast.LENGTH_LONG).show();
                        SdkManager.defaultSDK().getOnInitListener().callBack(103, "userInitRes is null");
                        return;
                    }
                        if (userInitRes.isSuccess()) {
                            // Floating mode 2 maps to lock status 2; every other value maps to 1.
                            if(userInitRes.getFloatingMode() == 2){
                                SdkManager.defaultSDK().getLiulianSdkSetting().setLockFloatingCannelStatus(2);
                            }else {
                                SdkManager.defaultSDK().getLiulianSdkSetting().setLockFloatingCannelStatus(1);
                            }
                            // Each splash URL is saved for the next start and downloaded ahead of
                            // time. An empty one clears the saved URL, so init() falls back to the
                            // placeholder.
                            String splashUrl = userInitRes.getSplash_p();
                            if (!TextUtils.isEmpty(splashUrl)) {
                                UtilSharedPreferences.getInstance(mActivity).setSplashPicUrl(true, splashUrl);
                                ImageHelper.with(mActivity).load(splashUrl).download();
                            } else {
                                UtilSharedPreferences.getInstance(mActivity).setSplashPicUrl(true, "");
                            }
                            splashUrl = userInitRes.getSplash_h();
                            if (!TextUtils.isEmpty(splashUrl)) {
                                UtilSharedPreferences.getInstance(mActivity).setSplashPicUrl(false, splashUrl);
                                ImageHelper.with(mActivity).load(splashUrl).download();
                            } else {
                                UtilSharedPreferences.getInstance(mActivity).setSplashPicUrl(false, "");
                            }
                            InitDataContainer.getInstance().initData(userInitRes);

                            // The manufacturer match ignores case. The notice is shown only if the
                            // saved flag is not yet set, and showXiaoMiNotify sets it.
                            String os = Build.MANUFACTURER;
                            if ("Xiaomi".equalsIgnoreCase(os)) {
                                if (!UtilSharedPreferences.getInstance(mActivity).getXiaomiNotify()) {
                                    isXiaoMiOS = true;
                                    //小米通知提示
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showXiaoMiNotify();
                                        }
                                    });
                                }
                            }

                            // While the notice is showing, closing waits for the user;
                            // XiaomiNotifyView calls close() when it is dismissed.
                            if (!isXiaoMiOS) {
                                //延迟关闭
                                close();
                            }
                        } else {
                            // The server reported failure, and its own message goes to the init
                            // listener.
                            isInitFail = true;
                            Toast.makeText(mActivity, "游戏SDK初始化失败失败 isSuccess = false", Toast.LENGTH_LONG).show();
                            SdkManager.defaultSDK().getOnInitListener().callBack(103, userInitRes.getMsg());
                        }

                } else {
                    // Any status other than 200 counts as failure, even though onSuccess was
                    // called.
                    isInitFail = true;
                    Toast.makeText(mActivity, "游戏SDK初始化失败失败 statusCode(2) = " + statusCode, Toast.LENGTH_LONG).show();
                    SdkManager.defaultSDK().getOnInitListener().callBack(103, "游戏SDKSDK初始化失败");
                }
            }
        });
    }

    /**
     * 展示小米通知
     */
    private void showXiaoMiNotify() {
        // Touching outside does not cancel the notice, so the user continues start-up through its
        // close icon.
        SdkDialog notifyDialog = new SdkDialog(mActivity, UtilResources.getStyleId("ll_dialog_login"));
        XiaomiNotifyView xiaomiNotifyView = new XiaomiNotifyView(mActivity, notifyDialog, this);
        notifyDialog.setContentView(xiaomiNotifyView.getMainView());
        notifyDialog.setCanceledOnTouchOutside(false);
        notifyDialog.show();
        // The window width is set from UtilDPI.getInt for 440 after show(), then written back to
        // the window.
        mLayoutParams = notifyDialog.getWindow().getAttributes();
        mLayoutParams.width = UtilDPI.getInt(mActivity,440);
        notifyDialog.getWindow().setAttributes(mLayoutParams);
        // Saving the flag here means the notice appears once; later starts go straight to close().
        UtilSharedPreferences.getInstance(mActivity).savaXiaomiNotify(mActivity);
    }


    /**
     * 关闭
     */
    public void close() {
        // new Handler() binds to the calling thread's looper, so close() must run on a thread that
        // has one, such as the UI thread. After 2000 ms the splash dialog is dismissed, the
        // completion listener runs if set, and the init listener gets 101.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mSdkDialog.dismiss();
                if (null != mOnLiuLianInitCompleteListener){
                    mOnLiuLianInitCompleteListener.onLiuLianInitComplete();
                }
                SdkManager.defaultSDK().getOnInitListener().callBack(101, "游戏SDK初始化成功");
            }
        }, 2000);
    }

    /**
     * True after any failed start-up step; false while the request is pending or after success.
     */
    public boolean isInitFail() {
        return isInitFail;
    }


}
