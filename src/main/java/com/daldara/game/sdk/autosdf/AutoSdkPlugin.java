/*
 * Creates the optional IPlatformSdk by reflection, from the fixed class name PLATFORM_SDK_CLASS
 * through its no-arg constructor. If the class is absent or cannot be built, the failure is logged
 * and null is returned, so callers must handle null.
 */
package com.daldara.game.sdk.autosdf;

import android.util.Log;

import com.daldara.game.sdk.SdkManager;
import com.daldara.game.sdk.platform.IPlatformSdk;

/**
 * 渠道包在固定类名下加入 IPlatformSdk 的实现，这里反射创建；没有时返回 null
 */
public class AutoSdkPlugin {

    public static final String PLATFORM_SDK_CLASS = "com.daldara.game.sdk.platform.PlatformSdk";

    private static AutoSdkPlugin mInstance;

    /**
     * Created lazily. It is synchronized so concurrent first calls share one instance.
     */
    public static synchronized AutoSdkPlugin getInstance() {
        if (mInstance == null) mInstance = new AutoSdkPlugin();
        return mInstance;
    }

    /**
     * Builds a new platform object on every call, rather than caching one.
     */
    public IPlatformSdk getAutoPlatformSdk() {
        try {
            return (IPlatformSdk) Class.forName(PLATFORM_SDK_CLASS).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            Log.i(SdkManager.LiuLianTag, "no platform sdk: " + e);
            return null;
        }
    }
}
