/*
 * Builds the account-and-password login panel and drives its login request. On construction it
 * inflates the layout, then loads saved login histories on a background thread and hands control
 * back through a Handler. That Handler fills the fields from the first history entry and may log
 * in automatically, once per activity intent. Submitting validates the fields, posts the name and
 * encoded password to the login endpoint, and reports a status-1 reply to the caller's
 * OnLoginSuccessListener along with the typed password; other replies become toasts. The history
 * selector writes back through a second Handler, and the forgot-password link opens a web page in
 * SDKActivity.
 */
package com.daldara.game.sdk.view.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldara.game.common.TwitterRestClient;
import com.daldara.game.common.code.impl.JsonObjectCoder;
import com.daldara.game.common.code.impl.MD5Decode;
import com.daldara.game.common.code.impl.MD5Encode;
import com.daldara.game.common.util.UtilResources;
import com.daldara.game.sdk.SdkManager;
import com.daldara.game.sdk.activity.SDKActivity;
import com.daldara.game.sdk.data.InitDataContainer;
import com.daldara.game.sdk.data.LoginHistoryService;
import com.daldara.game.sdk.data.bean.LoginHistory;
import com.daldara.game.sdk.task.NewFetchSdkUrlParams;
import com.daldara.game.sdk.task.SdkAsyncHttpProgressBarResponseHandler;
import com.daldara.game.sdk.util.SdkUrl;
import com.daldara.game.sdk.util.Utils;
import com.daldara.game.sdk.util.data.SdkPosition;
import com.daldara.game.sdk.widget.SelectHistoriesUserDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserLoginView extends FrameLayout implements View.OnClickListener {

    private Activity mActivity;

    private Button mBtnLoginUserSubmit;
    private EditText mEdtLoginUserName;
    private EditText mEdtLoginUserPassword;

    private MD5Encode mMd5Encode;

    private OnLoginSuccessListener mOnLoginSuccessListener;
    private JsonObjectCoder mJsonObjectCoder;

    /**
     * Assigned on the background thread by HistoriesRunnable and read on the handler's thread
     * afterwards; it stays null if loading throws, and is passed as is to the selection dialog.
     */
    private List<LoginHistory> mLoginHistories;

    /**
     * Both handlers are created in initViews with no Looper argument, so they deliver on the
     * thread that ran the constructor; the background loader posts to mHandler, and the selection
     * dialog is given mSelectHandler, so neither touches the views directly.
     */
    private Handler mHandler;
    private Handler mSelectHandler;

    private LinearLayout mLaySelectName;

    private LinearLayout mLayForgetPass;

    public UserLoginView(Activity activity, OnLoginSuccessListener OnLoginSuccessListener) {
        super(activity);
        this.mActivity = activity;

        mJsonObjectCoder = new JsonObjectCoder();
        this.mOnLoginSuccessListener = OnLoginSuccessListener;
        mMd5Encode = new MD5Encode();

        initViews();

    }

    private void initViews() {
        // Inflates into this FrameLayout itself, so every findViewById below searches the inflated
        // layout; the ids are resolved by name at runtime.
        UserLoginView.this.inflate(mActivity, UtilResources.getLayoutId("ll_login_user_view"), UserLoginView.this);
        mEdtLoginUserName = (EditText) findViewById(UtilResources.getId("edt_loginUserUsername"));
        mEdtLoginUserPassword = (EditText) findViewById(UtilResources.getId("edt_loginUserPassword"));
        mBtnLoginUserSubmit = (Button) findViewById(UtilResources.getId("btn_loginUserSubmit"));
        mBtnLoginUserSubmit.setOnClickListener(this);

        TextView mTvKeFuQQ = (TextView) findViewById(UtilResources.getId("tv_keFuQQ"));
        TextView mTvLoginVersionName = (TextView) findViewById(UtilResources.getId("tv_loginVersionName"));
        String loginFbTips = InitDataContainer.getInstance().getLoginFbTips();
        // Keeps the layout's own text when the init data carries no tips string, whether null or
        // empty.
        if (!TextUtils.isEmpty(loginFbTips)) {
            mTvKeFuQQ.setText(loginFbTips);
        }
        mTvLoginVersionName.setText(SdkManager.SDK_VERSION_NAME);

        mLaySelectName = (LinearLayout) findViewById(UtilResources.getId("ll_selectName"));
        mLayForgetPass = (LinearLayout) findViewById(UtilResources.getId("ll_forgetPassword"));

        // 忘记密码
        mLayForgetPass.setOnClickListener(this);

        mHandler = new HistoriesHandler();
        mSelectHandler = new SelectHandler();
        // Started last, after both handlers exist, because the runnable posts to mHandler as soon
        // as loading ends.
        HistoriesRunnable historiesRunnable = new HistoriesRunnable();
        new Thread(historiesRunnable).start();
    }

    /**
     * 历史用户匹配器
     */
    @SuppressLint("HandlerLeak")
    private class HistoriesHandler extends Handler {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                // Sent once by HistoriesRunnable. The history selector is made clickable only
                // here, after mLoginHistories has been assigned; re-setting the submit listener
                // repeats what initViews already did.
                case 1:
                    mBtnLoginUserSubmit.setOnClickListener(UserLoginView.this);
                    mLaySelectName.setOnClickListener(UserLoginView.this);
                    if (null != mLoginHistories && mLoginHistories.size() > 0) {
                        // Index 0 is the entry used to prefill; its stored password is decoded
                        // with this device's id as the key before it is shown.
                        mEdtLoginUserName.setText(mLoginHistories.get(0).getAccount());
                        mEdtLoginUserPassword.setText(new MD5Decode().authcodeDecode(mLoginHistories.get(0).getPassword(), Utils.getInstance().getDeviceId(mActivity)));
                        // 自动登录：仅第一次显示账号登录时（changeAccount 打开时不自动登录）
                        if (!mActivity.getIntent().getBooleanExtra(SdkPosition.KEY_IS_NOT_AUTO_LOGIN, false)) {
                            // The flag is set before logging in, so a later login view in the same
                            // activity, or a retry after a failed attempt, never logs in
                            // automatically again; a caller that starts the activity with the flag
                            // already true skips auto-login from the start.
                            mActivity.getIntent().putExtra(SdkPosition.KEY_IS_NOT_AUTO_LOGIN, true);
                            doLoginUser();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 历史用户匹配线程
     */
    private class HistoriesRunnable implements Runnable {

        @Override
        public void run() {
            try {
                // Reads the histories off the UI thread; a failure only prints the stack trace.
                mLoginHistories = new LoginHistoryService(mActivity).getAll();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Sent even when loading failed, so the view always leaves its waiting state and
            // enables the selector.
            Message msg = mHandler.obtainMessage();
            msg.what = 1;
            mHandler.sendMessage(msg);
        }
    }

    private class SelectHandler extends Handler {
        @Override
        public void dispatchMessage(Message msg) {
            // Expects the bundle keys account and password; the password is shown as given,
            // without the decoding applied to loaded histories.
            Bundle bundle = msg.getData();
            mEdtLoginUserName.setText(bundle.getString("account"));
            mEdtLoginUserPassword.setText(bundle.getString("password"));
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnLoginUserSubmit) {
            doLoginUser();
        } else if (v == mLaySelectName) {
            // Passes mSelectHandler so that a chosen entry comes back through SelectHandler.
            new SelectHistoriesUserDialog(mActivity, mSelectHandler, mLoginHistories).show();
        } else if (v == mLayForgetPass) {
            Intent it = new Intent(mActivity, SDKActivity.class);
            it.putExtra(SdkPosition.KEY_POSITION, SdkPosition.POSITION_COMMON_WEBVIEW);
            it.putExtra("intent_key_web_view_url", InitDataContainer.getInstance().getForgotPwdUrl());
            mActivity.startActivity(it);
        }
    }

    private void doLoginUser() {
        final String username = mEdtLoginUserName.getText().toString();
        final String password = mEdtLoginUserPassword.getText().toString();

        // Each check returns false on bad input and stops here, before any progress dialog or
        // request.
        if (!Utils.getInstance().formatUser(mActivity, username)) {
            return;
        }
        if (!Utils.getInstance().formatPass(mActivity, password)) {
            return;
        }

        //参数
        Map<String, String> postMap = new HashMap<String, String>();
        postMap.put("userName", username);
        // The typed password is never posted; only its authEncode form goes out under userTemp,
        // while the typed text is kept for the success callback.
        postMap.put("userTemp", mMd5Encode.authEncode(password, "YOUR_AUTH_KEY"));


        Utils.getInstance().showProgress(mActivity, "正在登录");
        TwitterRestClient.post(SdkUrl.getNewUserUrl("/login"), new NewFetchSdkUrlParams(
                mActivity).fetchParams(postMap), new SdkAsyncHttpProgressBarResponseHandler(mActivity) {
            @Override
            public void onSuccess(int statusCode, Map<String, String> headers, byte[] responseBody) {
                // The body is decoded before the status code is checked. A status field of 1 means
                // success; any other value shows the server's msg text, and a non-200 code shows a
                // generic retry message.
                Map<String, Object> dataMap = (Map<String, Object>) mJsonObjectCoder
                        .decode(new String(responseBody), null);
                if (statusCode == 200) {
                    int status = Integer.parseInt(dataMap.get("status").toString());
                    if (status == 1) {
                        // Passes the typed password, not the encoded one, so the listener receives
                        // what the user entered.
                        mOnLoginSuccessListener.onLoginSuccess(dataMap, password);
                    } else {
                        Utils.getInstance().toast(mActivity, dataMap.get("msg").toString());
                    }
                } else {
                    Utils.getInstance().toast(mActivity, "登录失败，请重试");
                }
            }
        });
    }

    /**
     * Implemented by whoever creates this view; it is called from the response callback with the
     * decoded reply map.
     */
    public interface OnLoginSuccessListener {
        void onLoginSuccess(Map<String, Object> dataMap, String password);
    }
}
