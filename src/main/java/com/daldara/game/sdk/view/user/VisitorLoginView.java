/*
 * Shows a visitor panel with an HTML prompt to bind a phone and two buttons. The bind button opens
 * the caller-supplied URL in SDKActivity's common web view, and the other button tells the
 * caller's OnJoinGameListener to continue; the view keeps no other state.
 */
package com.daldara.game.sdk.view.user;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daldara.game.common.util.UtilResources;
import com.daldara.game.sdk.activity.SDKActivity;
import com.daldara.game.sdk.util.data.SdkPosition;

public class VisitorLoginView extends FrameLayout implements View.OnClickListener {

    private Activity mActivity;
    private Button mBtnBindPhone;
    private Button mBtnLoginGameSuccess;

    private OnJoinGameListener mOnJoinGameListener;

    /**
     * Given by the caller and put into the intent unchanged.
     */
    private String mBindUrl;

    public VisitorLoginView(Activity activity, String bindUrl, OnJoinGameListener onJoinGameListener) {
        super(activity);
        this.mActivity = activity;
        this.mBindUrl = bindUrl;
        this.mOnJoinGameListener = onJoinGameListener;

        initViews();
    }

    private void initViews() {
        VisitorLoginView.this.inflate(mActivity, UtilResources.getLayoutId("ll_login_visitor_view"), VisitorLoginView.this);
        mBtnBindPhone = (Button) findViewById(UtilResources.getId("btn_bindVisitorSubmit"));
        mBtnLoginGameSuccess = (Button) findViewById(UtilResources.getId("btn_loginVisitorGameSuccessSubmit"));
        mBtnBindPhone.setOnClickListener(this);
        mBtnLoginGameSuccess.setOnClickListener(this);

        TextView mTxtBindPrompt = (TextView) findViewById(UtilResources.getId("tv_bindPromptContent"));
        // The prompt string resource is parsed as HTML, so its markup shows as formatting rather
        // than as literal tags.
        mTxtBindPrompt.setText(Html.fromHtml(mActivity.getResources().getString(UtilResources.getStringId("ll_bind_phone_prompt"))));
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnBindPhone) {
            // Same intent shape as the forgot-password link: a position that selects the common
            // web view, plus the URL under intent_key_web_view_url.
            Intent it = new Intent(mActivity, SDKActivity.class);
            it.putExtra(SdkPosition.KEY_POSITION, SdkPosition.POSITION_COMMON_WEBVIEW);
            it.putExtra("intent_key_web_view_url", mBindUrl);
            mActivity.startActivity(it);

        } else if(v == mBtnLoginGameSuccess) {
            // The view does not hide or remove itself; what happens next is up to the listener.
            mOnJoinGameListener.onJoinGame();
        }
    }

    public interface OnJoinGameListener {
        void onJoinGame();
    }
}
