/*
 * Adds the common request fields and a signature to a parameter map before it is posted.
 * fetchParams fills app id, channel, platform, SDK version, device id and a seconds timestamp from
 * SdkManager and Utils, then calls sign last so that every other field is covered.
 */
package com.daldara.game.sdk.task;

import android.content.Context;

import com.daldara.game.common.code.impl.MD5Encode;
import com.daldara.game.sdk.DaldaraSdkSetting;
import com.daldara.game.sdk.SdkManager;
import com.daldara.game.sdk.util.Utils;

import java.util.Map;
import java.util.TreeMap;

/**
 * 请求公共参数与签名：sign = MD5(按参数名排序的参数值 + appkey)
 */
public class NewFetchSdkUrlParams {

    private Context mContext;

    public NewFetchSdkUrlParams(Context context) {
        mContext = context;
    }

    /**
     * Mutates and returns the caller's map, so caller keys with the same names are overwritten;
     * the map must accept put.
     */
    public Map<String, String> fetchParams(Map<String, String> params) {
        DaldaraSdkSetting setting = SdkManager.defaultSDK().getLiulianSdkSetting();
        params.put("appid", setting.getAppid());
        params.put("channel", SdkManager.getChannel());
        params.put("platform", SdkManager.defaultSDK().getPlatformName());
        params.put("sdkVersion", SdkManager.SDK_VERSION_NAME);
        params.put("deviceId", Utils.getInstance().getDeviceId(mContext));
        // Unix time in seconds: 1234567 ms becomes "1234".
        params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        params.put("sign", sign(params, setting.getAppkey()));
        return params;
    }

    /**
     * Values are joined in key order with no separators, skipping null values and any existing
     * "sign", then the appkey is appended and the whole string hashed. Example: {time:"2",
     * appid:"a", channel:"c"} with appkey "k" gives md5("ac2k"). Because "sign" is skipped,
     * signing an already signed map again yields the same value. A null key makes the TreeMap copy
     * throw NullPointerException.
     */
    public static String sign(Map<String, String> params, String appkey) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (!"sign".equals(e.getKey()) && e.getValue() != null) sb.append(e.getValue());
        }
        return MD5Encode.md5(sb.append(appkey).toString());
    }
}
