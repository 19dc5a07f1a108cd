/*
 * Shows a dialog whose web view loads the given URL, with a close button found by resource name.
 * Only that button ends it: the dialog is dismissed first and the listener is called after.
 */
package com.daldara.game.sdk.bulletin;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.daldara.game.common.util.UtilResources;
import com.daldara.game.sdk.widget.SdkDialog;

/**
 * 公告：网页加关闭按钮，关闭后回调 OnCloseListener
 */
public class BulletinDialog extends SdkDialog {

    public BulletinDialog(Activity activity, String url, final OnCloseListener onCloseListener) {
        super(activity, UtilResources.getStyleId("ll_dialog_login"));
        setContentView(UtilResources.getLayoutId("ll_bulletin_dialog"));
        // Back presses and outside touches do not close it, so onClose follows only a tap on the
        // close button.
        setCancelable(false);
        ((WebView) findViewById(UtilResources.getId("ll_bulletin_web"))).loadUrl(url);
        findViewById(UtilResources.getId("ll_bulletin_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onCloseListener.onClose();
            }
        });
    }

    public interface OnCloseListener {
        void onClose();
    }
}
