/*
 * Holds the pre-login configuration from the init call in one lazily created, process-wide
 * instance. initData copies the tips text, forgotten-password URL, bulletin URL and title out of a
 * UserInitRes and sets the success flag. It does this only when isSDKInvoke finds the caller
 * inside the com.daldara.game.sdk package. Until then the getters return null.
 */
package com.daldara.game.sdk.data;

import android.text.TextUtils;

import com.daldara.game.sdk.data.bean.UserInitRes;

public class InitDataContainer {

    private String loginFbTips;

    private String forgotPwdUrl;
    private String bulletinUrl;
    private String sdkTitle;

    /**
     * Set only by initData after the caller check passes; nothing here resets it.
     */
    private boolean isInitSuc = false;

    private InitDataContainer() {
    }

    private static InitDataContainer mInstance;

    /**
     * The null check is repeated inside the class lock so that two threads racing past the first
     * check still create only one instance.
     */
    public static InitDataContainer getInstance() {
        if (mInstance == null) {
            synchronized (InitDataContainer.class) {
                if (mInstance == null) {
                    mInstance = new InitDataContainer();
                }
            }
        }
        return mInstance;
    }

    /**
     * userInitRes must be non-null, because its getters are read directly. The success flag is set
     * before the fields are copied.
     */
    public void initData(UserInitRes userInitRes){
        if(!isSDKInvoke()){
            return;
        }
        isInitSuc = true;
        forgotPwdUrl = userInitRes.getForgotPwdUrl();
        loginFbTips = userInitRes.getLoginFbTips();
        bulletinUrl = userInitRes.getBulletinUrl();
        sdkTitle = userInitRes.getSdkTitle();
    }

    public boolean isInitSuc() {
        return isInitSuc;
    }

    /**
     * 判断当前调用api的是否为sdk中，sdk中的函数均可调用
     */
    public static boolean isSDKInvoke(){
        // Reading index 4 of a one-element array always throws, and the check inspects the stack
        // trace of the caught exception.
        int[] iArr = {1};
        StackTraceElement[] stackTraceElement = null;
        try {
            int i = iArr[4];
        } catch (ArrayIndexOutOfBoundsException e) {
            stackTraceElement = e.getStackTrace();
        }
        // Frame 0 is this method, 1 its caller (initData), and 2 the code that called initData.
        // With fewer than three frames, or an empty class name, the check passes.
        if (null != stackTraceElement && stackTraceElement.length >= 3) {
            String classname = stackTraceElement[2].getClassName();
            boolean startWith;
            if (!TextUtils.isEmpty(classname)) {
                startWith = classname.startsWith("com.daldara.game.sdk");
            } else {
                return true;
            }
            if(!startWith){
                return false;
            }
        }
        return true;
    }

    public String getLoginFbTips() {
        return loginFbTips;
    }

    public String getForgotPwdUrl() {
        return forgotPwdUrl;
    }

    public String getBulletinUrl() {
        return bulletinUrl;
    }

    public String getSdkTitle() {
        return sdkTitle;
    }
}
