/*
 * Holds post-login data in one shared instance: the web view and payment URLs, the notify URLs,
 * the user token and the floating menu items. initData reads these from a map, behind the same
 * caller-package check as InitDataContainer. It turns each map under "floatingItems" into a
 * FloatingItemInfo. The getters return null until a successful initData.
 */
package com.daldara.game.sdk.data;

import android.text.TextUtils;

import com.daldara.game.sdk.data.bean.FloatingItemInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LoginDataContainer {

    private String webViewUrl;

    private String payWebViewUrl;

    private String aliPayNotifyUrl;

    private String aliPayCoinNotifyUrl;

    private String userToken;

    private List<FloatingItemInfo> floatingItemList;

    private LoginDataContainer() {
    }

    private static LoginDataContainer mInstance;

    public static LoginDataContainer getInstance() {
        if (mInstance == null) {
            synchronized (LoginDataContainer.class) {
                if (mInstance == null) {
                    mInstance = new LoginDataContainer();
                }
            }
        }
        return mInstance;
    }

    /**
     * All five string keys must be present and non-null, because toString is called on each value
     * directly. A missing key throws NullPointerException before the later fields are set.
     */
    public void initData(Map<String, Object> data) {
        if(!isSDKInvoke()){
            return;
        }
        webViewUrl = data.get("webViewUrl").toString();
        payWebViewUrl = data.get("payWebViewUrl").toString();
        aliPayNotifyUrl = data.get("aliPayNotifyUrl").toString();
        aliPayCoinNotifyUrl = data.get("aliPayCoinNotifyUrl").toString();
        userToken = data.get("userToken").toString();

        // The list is rebuilt only when "floatingItems" is a non-empty List; otherwise any list
        // from an earlier call is kept.
        if (data.containsKey("floatingItems") && data.get("floatingItems") instanceof List) {
            // The cast is unchecked, so every element must be a Map holding "name", "icon",
            // "linkUrl" and "newMsg".
            List<Map<String, Object>> floatingItems = (List<Map<String, Object>>) data.get("floatingItems");
            if (!floatingItems.isEmpty()) {
                FloatingItemInfo floatingItemInfo;
                floatingItemList = new ArrayList<>();
                for (Map<String, Object> floatingItem : floatingItems) {
                    floatingItemInfo = new FloatingItemInfo();
                    floatingItemInfo.setName(floatingItem.get("name").toString());
                    floatingItemInfo.setIcon(floatingItem.get("icon").toString());
                    floatingItemInfo.setLinkUrl(floatingItem.get("linkUrl").toString());
                    // newMsg passes through toString and parseBoolean, so Boolean true or "TRUE"
                    // gives true and any other text gives false.
                    floatingItemInfo.setHasNewMsg(Boolean.parseBoolean(floatingItem.get("newMsg").toString()));
                    floatingItemList.add(floatingItemInfo);
                }
            }
        }
    }
    /**
     * 判断当前调用api的是否为sdk中，sdk中的函数均可调用
     */
    public static boolean isSDKInvoke(){
        // Frame 2 of the thrown exception is whoever called initData, and only classes under
        // com.daldara.game.sdk pass.
        int[] iArr = {1};
        StackTraceElement[] stackTraceElement = null;
        try {
            int i = iArr[4];
        } catch (ArrayIndexOutOfBoundsException e) {
            stackTraceElement = e.getStackTrace();
        }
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

    public List<FloatingItemInfo> getFloatingItemList() {
        return floatingItemList;
    }

    public String getWebViewUrl() {
        return webViewUrl;
    }

    public String getPayWebViewUrl() {
        return payWebViewUrl;
    }

    public String getAliPayNotifyUrl() {
        return aliPayNotifyUrl;
    }

    public String getUserToken() {
        return userToken;
    }

    public String getAliPayCoinNotifyUrl() {
        return aliPayCoinNotifyUrl;
    }
}
