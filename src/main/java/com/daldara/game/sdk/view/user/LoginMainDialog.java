/*
 * Login dialog that shows one page at a time in a container and routes between them by type code:
 * 1 account login, 2 method chooser, 3 registration, 4 visitor login. Account login and
 * registration views call back into onLoginSuccess; visitor login first registers a visitor
 * account on the server, shows VisitorLoginView, and reaches onLoginSuccess when the user joins.
 * Success stores the session, records history, reports to the game's login listener and closes the
 * hosting activity.
 */
package com.daldara.game.sdk.view.user;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daldara.game.common.TwitterRestClient;
import com.daldara.game.common.code.impl.JsonObjectCoder;
import com.daldara.game.common.code.impl.MD5Encode;
import com.daldara.game.common.util.UtilResources;
import com.daldara.game.sdk.SdkManager;
import com.daldara.game.sdk.data.InitDataContainer;
import com.daldara.game.sdk.data.LoginDataContainer;
import com.daldara.game.sdk.data.LoginHistoryService;
import com.daldara.game.sdk.data.bean.LoginHistory;
import com.daldara.game.sdk.task.NewFetchSdkUrlParams;
import com.daldara.game.sdk.task.SdkAsyncHttpProgressBarResponseHandler;
import com.daldara.game.sdk.util.SdkUrl;
import com.daldara.game.sdk.util.UserCookies;
import com.daldara.game.sdk.util.Utils;
import com.daldara.game.sdk.util.data.SdkHttpStatus;
import com.daldara.game.sdk.widget.SdkDialog;
import com.daldara.game.sdk.widget.listener.LoginDialogBackImpl;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录对话框：一次显示一个登录页面，登录成功在此统一处理
 */
public class LoginMainDialog extends SdkDialog implements UserLoginView.OnLoginSuccessListener,
        UserNameRegisterView.OnLoginSuccessListener, ChooseLoginView.OnLoginClickListener,
        VisitorLoginView.OnJoinGameListener {

    private Activity mActivity;
    private FrameLayout mContainer;
    /**
     * Reply from visitor registration; set only on a successful visitor call and read by
     * onJoinGame.
     */
    private Map<String, Object> mVisitorData;

    public LoginMainDialog(Activity activity) {
        super(activity, UtilResources.getStyleId("ll_dialog_login"));
        mActivity = activity;
        setContentView(UtilResources.getLayoutId("ll_dialog_login"));
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(UtilResources.getId("ll_login_title"))).setText(InitDataContainer.getInstance().getSdkTitle());
        mContainer = (FrameLayout) findViewById(UtilResources.getId("ll_login_container"));
        findViewById(UtilResources.getId("ll_login_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header back control always returns to the chooser.
                onLoginClickListener(2);
            }
        });
        // With saved history the dialog opens on account login; with none it opens on the chooser.
        onLoginClickListener(new LoginHistoryService(activity).getcount() > 0 ? 1 : 2);
    }

    @Override
    public void onLoginClickListener(int type) {
        // Unknown codes are ignored and leave the current page in place.
        switch (type) {
            case 1:
                showView(new UserLoginView(mActivity, this));
                break;
            case 2:
                showView(new ChooseLoginView(mActivity, this));
                break;
            case 3:
                showView(new UserNameRegisterView(mActivity, this, this));
                break;
            case 4:
                visitorLogin();
                break;
        }
    }

    private void showView(View view) {
        // Clearing first keeps only one page in the container.
        mContainer.removeAllViews();
        mContainer.addView(view);
    }

    /**
     * 游客登录：服务器注册游客账号，返回绑定手机的地址
     */
    private void visitorLogin() {
        // Progress is shown before the request; the progress-bar handler hides it and toasts on
        // network failure.
        Utils.getInstance().showProgress(mActivity, "正在登录");
        TwitterRestClient.post(SdkUrl.getNewUserUrl("/register/visitor"), new NewFetchSdkUrlParams(mActivity)
                .fetchParams(new HashMap<String, String>()), new SdkAsyncHttpProgressBarResponseHandler(mActivity) {
            @Override
            public void onSuccess(int statusCode, Map<String, String> headers, byte[] response) {
                Map<String, Object> dataMap = (Map<String, Object>) new JsonObjectCoder().decode(new String(response), null);
                // Status is compared as text, so 1 and "1" both succeed.
                if (dataMap != null && "1".equals(String.valueOf(dataMap.get("status")))) {
                    // Kept so onJoinGame can log in with its password.
                    mVisitorData = dataMap;
                    showView(new VisitorLoginView(mActivity, String.valueOf(dataMap.get("bindUrl")), LoginMainDialog.this));
                } else {
                    // For a reply with a failed status the server msg is shown; a missing msg
                    // shows "null".
                    Utils.getInstance().toast(mActivity, dataMap == null ? "游客登录失败" : String.valueOf(dataMap.get("msg")));
                }
            }
        });
    }

    @Override
    public void onJoinGame() {
        // Requires a prior successful visitorLogin; before that mVisitorData is null.
        onLoginSuccess(mVisitorData, String.valueOf(mVisitorData.get("password")));
    }

    @Override
    public void onLoginSuccess(Map<String, Object> dataMap, String password) {
        // Missing keys become the text "null" through String.valueOf, e.g. a reply without uid
        // stores uid "null".
        LoginDataContainer.getInstance().initData(dataMap);
        String uid = String.valueOf(dataMap.get("uid"));
        String account = String.valueOf(dataMap.get("account"));
        String userToken = String.valueOf(dataMap.get("userToken"));
        // The password is encoded with the device id as key; SelectHistoriesUserDialog decodes it
        // with the same id.
        String encodedPwd = new MD5Encode().authEncode(password, Utils.getInstance().getDeviceId(mActivity));
        UserCookies.getInstance(mActivity).saveUserInfo(uid, account, userToken, encodedPwd);
        // History failures are only logged, so they never block login.
        try {
            new LoginHistoryService(mActivity).saveOrUpdate(new LoginHistory(null, uid, account, encodedPwd, "",
                    String.valueOf(dataMap.get("gameName")), null));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> result = new HashMap<>();
        result.put("uid", uid);
        result.put("account", account);
        result.put("userToken", userToken);
        // The game receives JSON holding only uid, account and userToken.
        SdkManager.defaultSDK().getOnLoginListener().callBack(SdkHttpStatus.SUCC, new JSONObject(result).toString());
        dismiss();
        mActivity.finish();
    }

    @Override
    public void onBackPressed() {
        // Login is cancelled only when LoginDialogBackImpl returns false; the game is then told
        // FAIL and the activity closes.
        if (!new LoginDialogBackImpl(this).isBackView()) {
            SdkManager.defaultSDK().getOnLoginListener().callBack(SdkHttpStatus.FAIL, "取消登录");
            dismiss();
            mActivity.finish();
        }
    }
}
