/*
 * Declares the contract a channel package implements so the SDK can drive that channel: naming it,
 * hooking logout, finishing init, reporting game roles, showing or closing the floating view, and
 * exiting. Activity events reach the channel through the separate Lifecycle object returned by
 * getLifecycle, not through the main interface.
 */
package com.daldara.game.sdk.platform;

import android.app.Activity;
import android.content.Intent;

import com.daldara.game.sdk.DaldaraSdkSetting;
import com.daldara.game.sdk.SDKCallBackListener;
import com.daldara.game.sdk.data.bean.GameRoleInfo;

/**
 * 渠道（平台）SDK 接口，由渠道包实现（见 AutoSdkPlugin）
 */
public interface IPlatformSdk {

    String getPlatformName();

    void setOnLogoutListener(SDKCallBackListener listener);

    void onLiuLianInitComplete(Activity activity, DaldaraSdkSetting setting);

    void commitGameRole(GameRoleInfo gameRoleInfo, SDKCallBackListener listener);

    void showFloatView(Activity activity);

    void closeFloatView(Activity activity);

    void exitGame(Activity activity, SDKCallBackListener listener);

    /**
     * Callers forward each activity event to the Lifecycle returned here.
     */
    Lifecycle getLifecycle();

    /**
     * 生命周期回调；onStart 不在接口中，实现类声明时由 SdkManager 反射调用
     */
    interface Lifecycle {
        void onPause(Activity activity);

        void onResume(Activity activity);

        void onRestart(Activity activity);

        void onStop(Activity activity);

        void onDestroy(Activity activity);

        void onNewIntent(Activity activity, Intent intent);

        /**
         * Unlike the other callbacks, this one carries no Activity, so an implementation that
         * needs one must keep it from an earlier call.
         */
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
