/*
 * pay returns a fixed string without reaching Alipay, unlike the real PayTask.
 */
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * STAND-IN for the Alipay client's PayTask (billing service, not rebuilt here).
 * It always answers unpaid (resultStatus 6001, cancelled); only a test's own call to
 * {@link #setPaidForTest(boolean)} makes it answer paid (9000).
 */
public class PayTask {

    private static boolean sPaidForTest;

    public PayTask(Activity activity) {
    }

    public static void setPaidForTest(boolean paid) {
        sPaidForTest = paid;
    }

    public String pay(String orderInfo, boolean showLoading) {
        return sPaidForTest ? "resultStatus={9000};memo={};result={" + orderInfo + "}"
                : "resultStatus={6001};memo={用户取消};result={}";
    }
}
