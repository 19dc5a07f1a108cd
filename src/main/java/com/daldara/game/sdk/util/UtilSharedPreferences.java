/*
 * Wraps the private "ll_game_sdk" preferences file: splash image URLs kept per orientation, and a
 * notification-shown flag that only ever moves to true.
 */
package com.daldara.game.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class UtilSharedPreferences {

    private final SharedPreferences mPreferences;

    private UtilSharedPreferences(Context context) {
        mPreferences = context.getSharedPreferences("ll_game_sdk", Context.MODE_PRIVATE);
    }

    /**
     * Each call builds a new wrapper, but all of them read and write the same file.
     */
    public static UtilSharedPreferences getInstance(Context context) {
        return new UtilSharedPreferences(context);
    }

    public String getSplashPicUrl(boolean isPortrait) {
        // Portrait and landscape use separate keys; a missing entry returns "".
        return mPreferences.getString(isPortrait ? "splash_p" : "splash_h", "");
    }

    public void setSplashPicUrl(boolean isPortrait, String url) {
        mPreferences.edit().putString(isPortrait ? "splash_p" : "splash_h", url).apply();
    }

    /**
     * 小米通知是否已显示过
     */
    public boolean getXiaomiNotify() {
        return mPreferences.getBoolean("xiaomi_notify", false);
    }

    /**
     * Only sets the flag to true, and apply writes it in the background; the context argument is
     * unused.
     */
    public void savaXiaomiNotify(Context context) {
        mPreferences.edit().putBoolean("xiaomi_notify", true).apply();
    }
}
