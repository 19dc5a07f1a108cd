/*
 * Turns the init response JSON text into a UserInitRes. Status (default -1) and msg are always
 * read, and the other fields only when isSuccess reports success. Malformed JSON prints its stack
 * trace and yields null.
 */
package com.daldara.game.sdk.data;

import com.daldara.game.sdk.data.bean.UserInitRes;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonDataParser {

    /**
     * 解析登陆前游戏初始化数据
     */
    public static UserInitRes userInitInfoParser(String data) {
        try {
            JSONObject jsonObj = new JSONObject(data);
            UserInitRes userInitRes = new UserInitRes(jsonObj.optInt("status", -1), jsonObj.optString("msg"));
            if (userInitRes.isSuccess()) {
                userInitRes.setGameName(jsonObj.optString("gameName"));
                // A missing loginMode or floatingMode defaults to 1, and a missing string field
                // becomes empty through optString.
                userInitRes.setLoginMode(jsonObj.optInt("loginMode",1));
                userInitRes.setFloatingMode(jsonObj.optInt("floatingMode",1));
                userInitRes.setSplash_p(jsonObj.optString("splash_p"));
                userInitRes.setSplash_h(jsonObj.optString("splash_h"));
                userInitRes.setForgotPwdUrl(jsonObj.optString("forgotPwdUrl"));
                userInitRes.setLoginFbTips(jsonObj.optString("loginFbTips"));

                userInitRes.setBulletinUrl(jsonObj.optString("bulletinUrl"));
                userInitRes.setSdkTitle(jsonObj.optString("sdkTitle"));
            }
            return userInitRes;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
