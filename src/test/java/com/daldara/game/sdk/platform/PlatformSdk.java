/*
 * Every recorded name goes into one static list shared by all instances, so tests clear it before
 * use and compare it against the expected call order. getLifecycle returns this same object, so
 * lifecycle callbacks and the IPlatformSdk calls mix in that one list.
 */
package com.daldara.game.sdk.platform;

import android.app.Activity;
import android.content.Intent;

import com.daldara.game.sdk.DaldaraSdkSetting;
import com.daldara.game.sdk.SDKCallBackListener;
import com.daldara.game.sdk.data.bean.GameRoleInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A channel's platform SDK under AutoSdkPlugin's fixed class name; it is in the build only while
 * {@link #present} is true (its constructor fails otherwise). Records the calls it gets.
 */
public class PlatformSdk implements IPlatformSdk, IPlatformSdk.Lifecycle {

    /**
     * Static and never reset in this class; a test that sets it has to clear it itself.
     */
    public static boolean present;
    public static final List<String> calls = new ArrayList<>();

    public PlatformSdk() {
        if (!present) throw new IllegalStateException("no platform sdk in this build");
    }

    public String getPlatformName() {
        return "testplatform";
    }

    public void setOnLogoutListener(SDKCallBackListener listener) {
        calls.add("setOnLogoutListener");
    }

    public void onLiuLianInitComplete(Activity activity, DaldaraSdkSetting setting) {
        calls.add("onLiuLianInitComplete");
    }

    public void commitGameRole(GameRoleInfo gameRoleInfo, SDKCallBackListener listener) {
        calls.add("commitGameRole");
    }

    /**
     * The float view calls record nothing, so they never show up in calls.
     */
    public void showFloatView(Activity activity) {
    }

    public void closeFloatView(Activity activity) {
    }

    public void exitGame(Activity activity, SDKCallBackListener listener) {
        calls.add("exitGame");
    }

    /**
     * Returning this lets one object serve as both the platform SDK and its lifecycle.
     */
    public Lifecycle getLifecycle() {
        return this;
    }

    public void onStart(Activity activity) {
        calls.add("onStart");
    }

    public void onPause(Activity activity) {
        calls.add("onPause");
    }

    public void onResume(Activity activity) {
        calls.add("onResume");
    }

    public void onRestart(Activity activity) {
        calls.add("onRestart");
    }

    public void onStop(Activity activity) {
        calls.add("onStop");
    }

    public void onDestroy(Activity activity) {
        calls.add("onDestroy");
    }

    public void onNewIntent(Activity activity, Intent intent) {
        calls.add("onNewIntent");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        calls.add("onActivityResult");
    }
}
