/*
 * Builds the user-name registration panel and sends its sign-up request. Tapping the register
 * button runs the network, name, password and confirmation checks in order, then posts the name
 * with the encoded password. On a status-1 reply it passes the decoded map and the typed password
 * to the caller's OnLoginSuccessListener, so registration ends the same way as login. The
 * phone-register link instead calls the ChooseLoginView listener with 2.
 */
package com.daldara.game.sdk.view.user;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daldara.game.common.TwitterRestClient;
import com.daldara.game.common.code.impl.JsonObjectCoder;
import com.daldara.game.common.code.impl.MD5Encode;
import com.daldara.game.common.util.UtilResources;
import com.daldara.game.sdk.task.NewFetchSdkUrlParams;
import com.daldara.game.sdk.task.SdkAsyncHttpProgressBarResponseHandler;
import com.daldara.game.sdk.util.SdkUrl;
import com.daldara.game.sdk.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class UserNameRegisterView extends FrameLayout implements View.OnClickListener {

    private Activity mActivity;

    private JsonObjectCoder mJsonObjectCoder;
    private OnLoginSuccessListener mOnLoginSuccessListener;
    /**
     * Supplied by the caller and used only for the phone-register link.
     */
    private ChooseLoginView.OnLoginClickListener mOnLoginClickListener;
    private MD5Encode mMd5Encode;

    private Button mBtnRegisterUserName;

    private EditText mEdtRegisterUserName;
    private EditText mEdtRegisterUserPassword;
    private EditText mEdtRegisterUserRePassword;

    private TextView mTxtPhoneRegister;

    public UserNameRegisterView(Activity activity, OnLoginSuccessListener onLoginSuccessListener, ChooseLoginView.OnLoginClickListener onLoginClickListener) {
        super(activity);
        this.mActivity = activity;
        this.mOnLoginClickListener = onLoginClickListener;
        mJsonObjectCoder = new JsonObjectCoder();
        this.mOnLoginSuccessListener = onLoginSuccessListener;
        mMd5Encode = new MD5Encode();

        initViews();

    }

    /**
     * 初始化View
     */
    public void initViews() {
        // Inflates into this view itself, so the lookups below find the layout's widgets by
        // resource name.
        UserNameRegisterView.this.inflate(mActivity, UtilResources.getLayoutId("ll_user_name_register_view"), UserNameRegisterView.this);
        mEdtRegisterUserName = (EditText) findViewById(UtilResources.getId("edt_registerUserName"));
        mEdtRegisterUserPassword = (EditText) findViewById(UtilResources.getId("edt_registerUserPassword"));
        mEdtRegisterUserRePassword = (EditText) findViewById(UtilResources.getId("edt_registerUserRePassword"));
        mTxtPhoneRegister = (TextView) findViewById(UtilResources.getId("txt_phone_register"));
        mTxtPhoneRegister.setOnClickListener(this);
        mBtnRegisterUserName = (Button) findViewById(UtilResources.getId("btn_registerUserName"));

        mBtnRegisterUserName.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnRegisterUserName) {
            userNameRegister();
        } else if (v == mTxtPhoneRegister) {
            // The value 2 is passed as given; this view does nothing else on that click.
            mOnLoginClickListener.onLoginClickListener(2);
        }
    }

    /**
     * 用户名注册
     */
    private void userNameRegister() {
        final String userName = mEdtRegisterUserName.getText().toString();
        final String password = mEdtRegisterUserPassword.getText().toString();
        // Read only for the match check and never sent.
        String rePassword = mEdtRegisterUserRePassword.getText().toString();

        // The network check comes first, so no field checks run offline; the first false return
        // stops here, before any progress dialog appears.
        if (!Utils.getInstance().checkNet(mActivity)) {
            return;
        }
        if (!Utils.getInstance().formatUserName(mActivity, userName)) {
            return;
        }
        // Passwords are checked here with formatPhonePassword, not with the formatPass check the
        // login view uses.
        if (!Utils.getInstance().formatPhonePassword(mActivity, password)) {
            return;
        }
        if (!Utils.getInstance().formatRePassword(mActivity, password, rePassword)) {
            return;
        }

        //参数
        Map<String, String> postMap = new HashMap<String, String>();
        postMap.put("userName", userName);
        // Uses the same encoding and key as the login request, so the server receives the password
        // in the same userTemp form in both flows.
        postMap.put("userTemp", mMd5Encode.authEncode(password, "YOUR_AUTH_KEY"));

        Utils.getInstance().showProgress(mActivity, "正在注册");
        TwitterRestClient.post(SdkUrl.getNewUserUrl("/register/user_name"), new NewFetchSdkUrlParams(
                mActivity).fetchParams(postMap), new SdkAsyncHttpProgressBarResponseHandler(mActivity) {
            @Override
            public void onSuccess(int statusCode, Map<String, String> headers, byte[] responseBody) {
                Map<String, Object> dataMap = (Map<String, Object>) mJsonObjectCoder
                        .decode(new String(responseBody), null);
                // Only 200 replies are handled; any other code shows nothing from this callback,
                // and a status other than 1 shows the server's msg text.
                if (statusCode == 200) {
                    int status = Integer.parseInt(dataMap.get("status").toString());
                    if (status == 1) {
                        // Registration success reuses the login callback shape and passes the
                        // typed password.
                        mOnLoginSuccessListener.onLoginSuccess(dataMap, password);

                    } else {
                        Utils.getInstance().toast(mActivity, dataMap.get("msg").toString());
                    }
                }
            }
        });
    }

    public interface OnLoginSuccessListener {
        void onLoginSuccess(Map<String, Object> dataMap, String password);
    }
}
