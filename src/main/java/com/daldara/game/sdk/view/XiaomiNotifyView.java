/*
 * Inflates the Xiaomi notice layout and wires up its close icon. Clicking the icon dismisses the
 * notice's dialog and then calls InitView.close(), which resumes start-up: two seconds later the
 * splash dialog closes and success is reported.
 */
package com.daldara.game.sdk.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.daldara.game.common.util.UtilResources;
import com.daldara.game.sdk.widget.SdkDialog;

/**
 * 类描述： 小米通知提示
 */
public class XiaomiNotifyView {

    private Context context;
    private View convertMainView;
    private SdkDialog dialog;
    private ImageView imgClose;
    private InitView initView;

    public XiaomiNotifyView(Context context, SdkDialog dialog, InitView initView) {

        this.context = context;
        this.dialog = dialog;
        this.initView = initView;
        init();
    }

    private void init() {
        convertMainView = View.inflate(context, UtilResources.getLayoutId("ll_xiaomi_notify"), null);
        imgClose = (ImageView) convertMainView.findViewById(UtilResources.getId("ll_notify_close"));
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                initView.close();
            }
        });
    }

    /**
     * InitView sets the returned view as the notice dialog's content.
     */
    public View getMainView() {
        return convertMainView;
    }
}
