/*
 * A process-wide singleton facade through which the game drives initialisation, login, payment,
 * role reporting, the floating button and activity lifecycle forwarding. initSDK stores the
 * setting and activity, looks up a platform adapter through AutoSdkPlugin, settles the platform
 * name and channel, then runs PlatformInit, whose completion callback hands control to the
 * adapter. login, pay, reportGameRole and the floating-button methods check
 * InitDataContainer.isInitSuc first, and login and pay open SDKActivity with a position extra
 * while their listeners stay in fields exposed by getters. Lifecycle calls are forwarded to the
 * adapter's lifecycle object; onDestroy clears the state and the singleton, so initSDK must run
 * again afterwards.
 */
package com.daldara.game.sdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.daldara.game.common.util.ApkCommentChannelHelper;
import com.daldara.game.common.util.UtilResources;
import com.daldara.game.sdk.activity.SDKActivity;
import com.daldara.game.sdk.autosdf.AutoSdkPlugin;
import com.daldara.game.sdk.bulletin.BulletinDialog;
import com.daldara.game.sdk.data.InitDataContainer;
import com.daldara.game.sdk.data.LoginDataContainer;
import com.daldara.game.sdk.data.bean.GameRoleInfo;
import com.daldara.game.sdk.platform.IPlatformSdk;
import com.daldara.game.sdk.platform.PlatformInit;
import com.daldara.game.sdk.task.liulian.UpdateGameRoleTask;
import com.daldara.game.sdk.util.SdkUrl;
import com.daldara.game.sdk.util.UserCookies;
import com.daldara.game.sdk.util.Utils;
import com.daldara.game.sdk.util.data.PayBundleKey;
import com.daldara.game.sdk.util.data.SdkPosition;
import com.daldara.game.sdk.widget.floating.FloatingViewWindow;

import java.lang.reflect.Method;

/**
 * SDK 管理 类
 */
public class SdkManager {
    /**
     * Logged at the start of every initSDK call.
     */
    public static final String SDK_VERSION_NAME = "v1.0.0";
    public static final int SDK_VERSION_CODE = 1;

    /**
     * Tag for every log call in this class; it is public and not final, so it can be reassigned
     * from outside.
     */
    public static String LiuLianTag = "liulianSdk";
    private Activity mActivity;

    private IPlatformSdk mPlatformSdk;
    /**
     * Default platform name; initSDK replaces it when the adapter reports a non-empty name, and
     * initChannel falls back to it when no channel can be read.
     */
    private String mPlatformName = "yxchannelmain";

    /**
     * Static so the static getChannel can return it; only initChannel sets it, so it is null until
     * initSDK has run.
     */
    private static String mChannel;

    private FloatingViewWindow mFloatingViewWindow;

    private static SdkManager sdkManager;

    private DaldaraSdkSetting mLiuLianSdkSetting;
    private SDKCallBackListener mOnLogoutListener;
    private SDKCallBackListener mOnInitListener;
    private SDKCallBackListener mOnLoginListener;
    private SDKCallBackListener mOnPayListener;
    /**
     * Time of the last pay call that got past the debounce check, in milliseconds.
     */
    private long mLastPayClickTime;
    private static final long PAY_CLICK_INTERVAL_TIME = 3000;

    /**
     * Remembers the game's last show or hide request, so onResume can show the window again after
     * onPause hid it.
     */
    private boolean isUserShowFloatingView = false;

    private SdkManager() {


    }

    /**
     * Lazily creates the shared instance; once onDestroy sets sdkManager to null, the next call
     * returns a new instance with every non-static field back at its default.
     */
    public static SdkManager defaultSDK() {
        if (sdkManager == null) {
            synchronized (SdkManager.class) {
                if (sdkManager == null) {
                    sdkManager = new SdkManager();
                }
            }
        }
        return sdkManager;
    }

    /**
     * 游戏初始化
     */
    public void initSDK(Activity mContext, DaldaraSdkSetting sdkSetting, SDKCallBackListener listener)
            throws SDKCallbackListenerNullException {
        Log.i(LiuLianTag, "initSDK -> " + SDK_VERSION_NAME);
        // A null listener throws before any state is stored; a null context or setting reports
        // code 103 and returns, leaving the earlier setting in place.
        if (listener == null)
            throw new SDKCallbackListenerNullException("回调侦听器（listener）为空");

        if (mContext == null) {
            listener.callBack(103, "Context 上下文不存在");
            return;
        }
        if (null == sdkSetting) {
            listener.callBack(103, "LiulianSdkSetting不能为空");
            return;
        }
        mLiuLianSdkSetting = sdkSetting;

        // The debug flag is copied into SdkUrl's static field before any network work starts.
        SdkUrl.DEBUG = sdkSetting.isDEBUG();

        mActivity = mContext;
        mOnInitListener = listener;

        // The result of the network check is ignored here, so initialisation continues even
        // without a network.
        Utils.getInstance().checkNet(mActivity);

        UtilResources.initResourcesContext(mActivity);
        // The adapter is looked up only once and kept across later initSDK calls until onDestroy
        // clears it.
        if (null == mPlatformSdk) mPlatformSdk = AutoSdkPlugin.getInstance().getAutoPlatformSdk();
        if (null != mPlatformSdk && !TextUtils.isEmpty(mPlatformSdk.getPlatformName()))
            mPlatformName = mPlatformSdk.getPlatformName();
        // Must come after mPlatformName is settled, because initChannel uses the platform name as
        // its fallback.
        initChannel();
        Log.i(LiuLianTag, "platformName = " + mPlatformName + " _ channel = " + mChannel);

        // A logout listener registered before the adapter existed is handed over here;
        // setOnLogoutListener alone cannot pass it on while mPlatformSdk is null.
        if (null != mPlatformSdk) {
            if (null != mOnLogoutListener) {
                mPlatformSdk.setOnLogoutListener(mOnLogoutListener);
            }
        }

        // When the completion callback runs, it reads mActivity and mLiuLianSdkSetting at that
        // moment, so a later initSDK or login call can change which activity the adapter receives.
        PlatformInit platformInit = new PlatformInit(mContext, sdkSetting, mPlatformSdk);
        platformInit.initPlatform(new PlatformInit.OnLiuLianInitCompleteListener() {
            @Override
            public void onLiuLianInitComplete() {
                if (null != mPlatformSdk) {
                    mPlatformSdk.onLiuLianInitComplete(mActivity, mLiuLianSdkSetting);
                }
            }
        });
    }

    /**
     * 游戏登陆接口
     */
    public void login(Activity mContext, SDKCallBackListener listener) throws SDKCallbackListenerNullException {
        // mActivity is replaced before the listener check, so it changes even when the call then
        // throws.
        mActivity = mContext;
        if (listener == null)
            throw new SDKCallbackListenerNullException("登录回调侦听器（listener）为空！");

        mOnLoginListener = listener;

        // Login goes ahead only if a setting exists, Utils.isEntity returns false for each of the
        // appid, the appkey and the channel, and init has succeeded; otherwise the listener gets
        // code 211.
        if (null != mLiuLianSdkSetting
                && !Utils.getInstance().isEntity(mLiuLianSdkSetting.getAppid())
                && !Utils.getInstance().isEntity(mLiuLianSdkSetting.getAppkey())
                && !Utils.getInstance().isEntity(getChannel())
                && InitDataContainer.getInstance().isInitSuc()) {

            if (!Utils.getInstance().checkNet(mContext)) {
                mOnLoginListener.callBack(211, "网络不可用");
                return;
            }
            String mBulletinURL = InitDataContainer.getInstance().getBulletinUrl();

            // With no bulletin URL the login screen opens at once; otherwise the bulletin dialog
            // is shown first and the login screen opens when it closes.
            if (TextUtils.isEmpty(mBulletinURL)) {
                mActivity.startActivity(new Intent(mActivity, SDKActivity.class)
                        .putExtra(SdkPosition.KEY_POSITION, SdkPosition.POSITION_LOGIN));
            } else
                new BulletinDialog(mActivity, mBulletinURL, new BulletinDialog.OnCloseListener() {
                    @Override
                    public void onClose() {
                        mActivity.startActivity(new Intent(mActivity, SDKActivity.class)
                                .putExtra(SdkPosition.KEY_POSITION, SdkPosition.POSITION_LOGIN));
                    }
                }).show();
        } else {
            mOnLoginListener.callBack(211, "未初始化SDK！");
        }
    }

    /**
     * 游戏支付接口
     */
    public void pay(Activity mContext, float Money, String productName, String serverId,
                    String RoleID, String RoleName, String extInfo, SDKCallBackListener listener)
            throws SDKCallbackListenerNullException {

        // Debounce: the timestamp is updated before any other check, so a call that later fails
        // still starts a new window. Example: an accepted call at 10000 ms blocks a call at 12000
        // ms (2000 < 3000), which returns silently without calling the listener, and a call at
        // 13000 ms proceeds.
        if (System.currentTimeMillis() - mLastPayClickTime < PAY_CLICK_INTERVAL_TIME) return;
        mLastPayClickTime = System.currentTimeMillis();

        if (listener == null)
            throw new SDKCallbackListenerNullException("回调侦听器（listener）为空");

        // Checks run in this order: init, context, network, login; each failure reports code 222
        // and leaves the earlier pay listener in place.
        if (!InitDataContainer.getInstance().isInitSuc()) {
            listener.callBack(222, "SDK未初始化成功");
            return;
        }
        if (mContext == null) {
            listener.callBack(222, "Context 上下文不存在");
            return;
        }
        mActivity = mContext;
        if (!Utils.getInstance().checkNet(mActivity)) {
            listener.callBack(222, "网络不可用");
            return;
        }

        if (!UserCookies.getInstance(mActivity).isLogin()) {
            listener.callBack(222, "玩家未登录");
            return;
        }

        // Stored only after every check passes, so getOnPayListener returns this listener for the
        // payment screen started below.
        mOnPayListener = listener;

        // The amount, product, server, role and extra info travel as intent extras, with the
        // position extra selecting the game payment screen.
        Intent intent = new Intent(mContext, SDKActivity.class);
        intent.putExtra(SdkPosition.KEY_POSITION, SdkPosition.POSITION_PAY_GAME_MAIN);
        intent.putExtra(PayBundleKey.KEY_MONEY, Money);
        intent.putExtra(PayBundleKey.KEY_PRDUCTNAME, productName);
        intent.putExtra(PayBundleKey.KEY_EXTINFO, extInfo);
        intent.putExtra(PayBundleKey.KEY_SERVERID, serverId);
        intent.putExtra(PayBundleKey.KEY_ROLEID, RoleID);
        intent.putExtra(PayBundleKey.KEY_ROLENAME, RoleName);
        mContext.startActivity(intent);
    }

    /**
     * 角色信息上报
     */
    public void reportGameRole(Activity mContext, GameRoleInfo gameRoleInfo, SDKCallBackListener listener)
            throws SDKCallbackListenerNullException {
        if (listener == null)
            throw new SDKCallbackListenerNullException("登录回调侦听器（listener）为空！");

        if (gameRoleInfo == null) {
            // A null role object also throws SDKCallbackListenerNullException, not a null-argument
            // exception.
            throw new SDKCallbackListenerNullException("角色信息对象为空（gameRoleInfo）为空！");
        }

        if (!InitDataContainer.getInstance().isInitSuc()) {
            listener.callBack(222, "SDK未初始化成功");
            return;
        }
        // The role is reported through UpdateGameRoleTask with the caller's listener; the adapter
        // receives the same role with a null listener, so the caller only hears back from the
        // task.
        UpdateGameRoleTask.getInstance(mContext).updateGameRole(
                listener,
                gameRoleInfo.getServerId(),
                gameRoleInfo.getServerName(),
                gameRoleInfo.getRoleId(),
                gameRoleInfo.getRoleName(),
                gameRoleInfo.getRoleLevel()
        );

        if (null != mPlatformSdk) mPlatformSdk.commitGameRole(gameRoleInfo, null);
    }

    /**
     * 显示悬浮按钮
     */
    public void showFloatingButton(Activity activity) {
        if (!InitDataContainer.getInstance().isInitSuc()) {
            Log.i(LiuLianTag, "游戏SDK未初始化成功，不执行 showFloatingButton");
            return;
        }
        // Set before the helper runs, so a floating window created there is built on this
        // activity.
        mActivity = activity;
        handlerShowLiuLianFloatingView(true);
        // Set even when the helper returned early because the player was not logged in, so
        // onResume tries again.
        isUserShowFloatingView = true;

        // Refreshes the items only if a window was created earlier.
        if (null != mFloatingViewWindow) {
            mFloatingViewWindow.refItemsData();
        }
        // Lock status 2 hands the float view to the adapter, while status 1 is handled by
        // handlerShowLiuLianFloatingView with this SDK's own window.
        if (null != mPlatformSdk
                && null != mLiuLianSdkSetting
                && mLiuLianSdkSetting.getLockFloatingCannelStatus() == 2) {
            mPlatformSdk.showFloatView(activity);
        }
    }

    /**
     * 隐藏悬浮按钮
     */
    public void hideFloatingButton() {
        if (!InitDataContainer.getInstance().isInitSuc()) {
            Log.i(LiuLianTag, "游戏SDK未初始化成功，不执行 hideFloatingButton");
            return;
        }
        handlerShowLiuLianFloatingView(false);
        isUserShowFloatingView = false;

        if (null != mPlatformSdk
                && null != mLiuLianSdkSetting
                && mLiuLianSdkSetting.getLockFloatingCannelStatus() == 2) {
            // Uses the stored activity, which is whichever activity was last passed to this
            // manager.
            mPlatformSdk.closeFloatView(mActivity);
        }
    }

    /**
     * 处理显示流恋悬浮窗口
     *
     * @param isShow 是否显示
     */
    private void handlerShowLiuLianFloatingView(boolean isShow) {
        // Has no effect unless the lock status is 1.
        if (null != mLiuLianSdkSetting
                && mLiuLianSdkSetting.getLockFloatingCannelStatus() == 1) {
            if (isShow) {
                Log.i(LiuLianTag, "开始悬浮框调用");
                // Needs a logged-in user and a loaded floating item list; otherwise it logs and
                // returns without creating a window.
                if (!UserCookies.getInstance(mActivity).isLogin()
                        || null == LoginDataContainer.getInstance().getFloatingItemList()) {
                    Log.i(LiuLianTag, "悬浮框调用异常:请先登录");
                    return;
                }
                // The window is created once, with the activity current at that time, and reused
                // afterwards.
                if (mFloatingViewWindow == null)
                    mFloatingViewWindow = new FloatingViewWindow(mActivity);
                mFloatingViewWindow.showFloatingView();
            } else {
                if (mFloatingViewWindow == null) {
                    Log.i(LiuLianTag, "悬浮框隐藏失败（当前没有显示）");
                    return;
                }
                mFloatingViewWindow.hideFloatingView();
            }
        }
    }

    public void onPause(Activity activity) {
        Log.i(LiuLianTag, "SDK Lifecycle -> " + " onPause");
        // Hides this SDK's window but leaves isUserShowFloatingView unchanged, so onResume can
        // restore it.
        handlerShowLiuLianFloatingView(false);
        if (null != mPlatformSdk
                && null != mPlatformSdk.getLifecycle())
            mPlatformSdk.getLifecycle().onPause(activity);
    }

    public void onResume(Activity activity) {
        Log.i(LiuLianTag, "SDK Lifecycle -> " + "onResume..." + " isUserShowFloatingView = " + isUserShowFloatingView);
        if (isUserShowFloatingView) handlerShowLiuLianFloatingView(true);
        if (null != mPlatformSdk
                && null != mPlatformSdk.getLifecycle())
            mPlatformSdk.getLifecycle().onResume(activity);
    }

    public void onRestart(Activity activity) {
        Log.i(LiuLianTag, "SDK Lifecycle -> " + "onRestart");
        if (null != mPlatformSdk
                && null != mPlatformSdk.getLifecycle())
            mPlatformSdk.getLifecycle().onRestart(activity);
    }

    public void onStart(Activity activity) {
        Log.i(LiuLianTag, "SDK Lifecycle -> " + " onStart");
        if (null != mPlatformSdk
                && null != mPlatformSdk.getLifecycle()) {
            // onStart is called reflectively, as not every lifecycle implementation declares it
            try {
                // getMethod finds only public methods; a missing method or an exception thrown
                // inside onStart is caught and only logged.
                Method md = mPlatformSdk.getLifecycle().getClass()
                        .getMethod("onStart", Activity.class);
                md.invoke(mPlatformSdk.getLifecycle(), activity);
            } catch (Exception e) {
                Log.i(LiuLianTag, "call onStart > e = " + e.toString());
            }
        }
    }

    public void onStop(Activity activity) {
        Log.i(LiuLianTag, "SDK Lifecycle -> " + " onStop");
        if (null != mPlatformSdk
                && null != mPlatformSdk.getLifecycle())
            mPlatformSdk.getLifecycle().onStop(activity);
    }

    public void onDestroy(Activity activity) {
        Log.i(LiuLianTag, "SDK Lifecycle -> " + " onDestroy");
        if (null != mPlatformSdk
                && null != mPlatformSdk.getLifecycle())
            mPlatformSdk.getLifecycle().onDestroy(activity);

        // The setting, floating window and show flag are not reset on this object, and the static
        // mChannel survives; clearing sdkManager makes the next defaultSDK call build a new
        // instance.
        mActivity = null;
        mOnInitListener = null;
        mOnLoginListener = null;
        mOnLogoutListener = null;
        mOnPayListener = null;
        mPlatformSdk = null;
        sdkManager = null;
        UtilResources.destroy();
    }

    public void onNewIntent(Activity activity, Intent intent) {
        Log.i(LiuLianTag, "SDK Lifecycle -> " + " onNewIntent");
        if (null != mPlatformSdk
                && null != mPlatformSdk.getLifecycle())
            mPlatformSdk.getLifecycle().onNewIntent(activity, intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(LiuLianTag, "SDK Lifecycle -> " + " onActivityResult");
        if (null != mPlatformSdk
                && null != mPlatformSdk.getLifecycle())
            mPlatformSdk.getLifecycle().onActivityResult(requestCode, resultCode, data);
    }

    public void setOnLogoutListener(SDKCallBackListener onLogoutListener) {
        Log.i(LiuLianTag, "SDK -> " + " setOnLogoutListener");
        // Kept in a field so a later initSDK can forward it if no adapter exists yet.
        this.mOnLogoutListener = onLogoutListener;
        if (null != mPlatformSdk) {
            mPlatformSdk.setOnLogoutListener(mOnLogoutListener);
        }
    }

    public void exitGame(Activity activity, SDKCallBackListener listener) {
        Log.i(LiuLianTag, "SDK -> " + " exitGame");
        if (null != mPlatformSdk) {
            mPlatformSdk.exitGame(activity, listener);
        } else {
            // Without an adapter the listener gets code 243 with a null message; a null listener
            // is simply skipped.
            if (null != listener) listener.callBack(243, null);
        }
    }

    public static String getChannel() {
        return mChannel;
    }

    public DaldaraSdkSetting getLiulianSdkSetting() {
        return mLiuLianSdkSetting;
    }

    public SDKCallBackListener getOnInitListener() {
        return mOnInitListener;
    }

    public SDKCallBackListener getOnLoginListener() {
        return mOnLoginListener;
    }

    public SDKCallBackListener getOnPayListener() {
        return mOnPayListener;
    }

    public SDKCallBackListener getOnLogoutListener() {
        return mOnLogoutListener;
    }

    public String getPlatformName() {
        return mPlatformName;
    }

    private void initChannel() {
        // The channel is read by ApkCommentChannelHelper; a null or empty result falls back to the
        // platform name.
        mChannel = ApkCommentChannelHelper.getChannel(mActivity);
        if (TextUtils.isEmpty(mChannel)) {
            //如果获取不了渠道，直接用 平台名称，来充当渠道
            mChannel = mPlatformName;
        }
    }
}
