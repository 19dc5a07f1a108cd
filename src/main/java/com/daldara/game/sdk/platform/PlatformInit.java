/*
 * Starts platform initialisation by showing a modal dialog whose content is an InitView. The
 * InitView is handed the dialog, the settings and the completion listener, so dismissing the
 * dialog and signalling completion rest with it, not with this class.
 */
package com.daldara.game.sdk.platform;

import android.app.Activity;

import com.daldara.game.common.util.UtilResources;
import com.daldara.game.sdk.DaldaraSdkSetting;
import com.daldara.game.sdk.view.InitView;
import com.daldara.game.sdk.widget.SdkDialog;

/**
 * 初始化：显示初始化对话框（InitView 请求初始化接口）
 */
public class PlatformInit {

    private Activity mActivity;
    private DaldaraSdkSetting mSdkSetting;

    public PlatformInit(Activity activity, DaldaraSdkSetting sdkSetting, IPlatformSdk platformSdk) {
        mActivity = activity;
        mSdkSetting = sdkSetting;
    }

    /**
     * Each call builds and shows a new dialog; it is not cancelable, so back presses cannot close
     * it before InitView is done.
     */
    public void initPlatform(OnLiuLianInitCompleteListener listener) {
        SdkDialog dialog = new SdkDialog(mActivity, UtilResources.getStyleId("ll_dialog_login"));
        InitView initView = new InitView(mActivity, dialog, mSdkSetting, listener);
        dialog.setContentView(initView.getMainView());
        dialog.setCancelable(false);
        dialog.show();
    }

    public interface OnLiuLianInitCompleteListener {
        void onLiuLianInitComplete();
    }
}
