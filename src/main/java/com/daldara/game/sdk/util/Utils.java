/*
 * Singleton of shared UI helpers: network and input checks that toast a message and return false
 * on failure, one progress dialog for the whole SDK, and the device id. The progress dialog is
 * shared state: showProgress replaces any open one, and hideProgress, also called by request
 * handlers and web clients, closes whatever is open.
 */
package com.daldara.game.sdk.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 通用工具：网络、输入检查、进度框、提示、设备号
 */
public class Utils {

    private static Utils mInstance;
    private ProgressDialog mProgressDialog;

    public static synchronized Utils getInstance() {
        if (mInstance == null) mInstance = new Utils();
        return mInstance;
    }

    /**
     * True only when an active network is connected; otherwise it toasts and returns false.
     */
    public boolean checkNet(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info != null && info.isConnected()) return true;
        toast(context, "网络不可用");
        return false;
    }

    /**
     * True for null or empty text, so callers negate it.
     */
    public boolean isEntity(String text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * 登录账号
     */
    public boolean formatUser(Context context, String userName) {
        return check(context, !isEntity(userName), "请输入账号");
    }

    /**
     * 登录密码
     */
    public boolean formatPass(Context context, String password) {
        return check(context, !isEntity(password), "请输入密码");
    }

    /**
     * 注册用户名：字母开头，6-20 位字母、数字或下划线
     */
    public boolean formatUserName(Context context, String userName) {
        // Example: "a12345" passes with 6 chars, "abcde" fails as too short, "1abcde" fails for
        // starting with a digit.
        return check(context, userName != null && userName.matches("[A-Za-z][A-Za-z0-9_]{5,19}"),
                "用户名须为字母开头的6-20位字母、数字或下划线");
    }

    /**
     * 注册密码：6-20 位，不含空格
     */
    public boolean formatPhonePassword(Context context, String password) {
        // Any non-whitespace characters count: "abc123" passes, "abc 123" fails.
        return check(context, password != null && password.matches("\\S{6,20}"), "密码须为6-20位，不能含空格");
    }

    public boolean formatRePassword(Context context, String password, String rePassword) {
        // Null-aware: two nulls compare equal and pass.
        return check(context, TextUtils.equals(password, rePassword), "两次输入的密码不一致");
    }

    private boolean check(Context context, boolean ok, String msg) {
        if (!ok) toast(context, msg);
        return ok;
    }

    public void showProgress(Activity activity, String msg) {
        // Closing the previous dialog first keeps at most one open.
        hideProgress();
        // Indeterminate and not cancelable, so only hideProgress closes it.
        mProgressDialog = ProgressDialog.show(activity, null, msg, true, false);
    }

    public void hideProgress() {
        // Works when nothing is showing; the field is cleared either way.
        if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
        mProgressDialog = null;
    }

    public void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null ANDROID_ID becomes "", so callers always get a non-null string; this id is also
        // the key for encoding and decoding stored passwords.
        return id == null ? "" : id;
    }
}
