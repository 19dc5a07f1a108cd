/*
 * Builds server URLs by appending a path to a root address read from string resources, picking the
 * resource by the static DEBUG flag.
 */
package com.daldara.game.sdk.util;

import com.daldara.game.common.util.UtilResources;

/**
 * 服务器地址；根地址是字符串资源 ll_sdk_url（DEBUG 时 ll_sdk_url_debug）
 */
public class SdkUrl {

    /**
     * Read on every call, so changing it affects all later URLs.
     */
    public static boolean DEBUG = false;

    public static String getNewUserUrl(String path) {
        // The path is appended verbatim: "/role/report" gives root + "/role/report".
        return UtilResources.getContext().getString(UtilResources.getStringId(DEBUG ? "ll_sdk_url_debug" : "ll_sdk_url")) + path;
    }
}
