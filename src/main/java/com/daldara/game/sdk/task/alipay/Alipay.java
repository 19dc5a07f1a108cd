/*
 * Pays through the Alipay SDK: doAlipay builds a quoted order string with the notify URL chosen by
 * type, runs the blocking PayTask on a new thread, then posts back to the main thread. There the
 * result goes first to the given listener and then, if one is set, to the game's pay listener from
 * SdkManager; field pulls single entries out of the result text.
 */
package com.daldara.game.sdk.task.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.daldara.game.sdk.SDKCallBackListener;
import com.daldara.game.sdk.SdkManager;
import com.daldara.game.sdk.data.LoginDataContainer;
import com.daldara.game.sdk.task.PayPlatformCallBackListener;
import com.daldara.game.sdk.util.data.SdkHttpStatus;

/**
 * 支付宝支付：生成订单信息，后台线程调用 PayTask，结果回给网页与游戏
 */
public class Alipay {

    private Activity mActivity;

    public Alipay(Activity activity) {
        mActivity = activity;
    }

    /**
     * @param type 1 充值商品（aliPayNotifyUrl），其他为平台币（aliPayCoinNotifyUrl）
     */
    public void doAlipay(String productName, String money, String orderNum, int type,
                        final PayPlatformCallBackListener listener) {
        String notifyUrl = type == 1 ? LoginDataContainer.getInstance().getAliPayNotifyUrl()
                : LoginDataContainer.getInstance().getAliPayCoinNotifyUrl();
        // Format is out_trade_no="..."&subject="..."&total_fee="..."&notify_url="..." with each
        // value inserted as given.
        final String orderInfo = "out_trade_no=\"" + orderNum + "\"&subject=\"" + productName
                + "\"&total_fee=\"" + money + "\"&notify_url=\"" + notifyUrl + "\"";
        new Thread(new Runnable() {
            @Override
            public void run() {
                // pay blocks until the payment flow returns, which is why it runs on its own
                // thread.
                final String result = new PayTask(mActivity).pay(orderInfo, true);
                // Posting to the main looper lets both listeners touch UI.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Only a resultStatus of exactly "9000" counts as paid; anything else,
                        // including a missing field, is a failure.
                        boolean paid = "9000".equals(field(result, "resultStatus"));
                        // Status 1 when paid, 0 otherwise, with the full result text as content.
                        listener.callBack(paid ? 1 : 0, result);
                        SDKCallBackListener payListener = SdkManager.defaultSDK().getOnPayListener();
                        if (payListener != null) {
                            // On failure the memo is appended, e.g. memo={cancelled} gives "支付失败
                            // cancelled".
                            payListener.callBack(paid ? SdkHttpStatus.SUCC : SdkHttpStatus.FAIL,
                                    paid ? "支付成功" : "支付失败 " + field(result, "memo"));
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 读取结果 "resultStatus={9000};memo={...};result={...}" 中的一项
     */
    private static String field(String result, String name) {
        // Example: for "resultStatus={9000};memo={ok}" and name "memo", the text after "memo={" up
        // to the next '}' is "ok". Returns "" when result is null, the key is absent, or no
        // closing brace follows.
        String start = name + "={";
        int i = result == null ? -1 : result.indexOf(start);
        if (i < 0) return "";
        int end = result.indexOf('}', i);
        return end < 0 ? "" : result.substring(i + start.length(), end);
    }
}
