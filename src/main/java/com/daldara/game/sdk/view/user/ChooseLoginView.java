/*
 * Login-method chooser: inflates its layout and wires three buttons to report a type code to the
 * listener, which LoginMainDialog uses to pick the next page.
 */
package com.daldara.game.sdk.view.user;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.daldara.game.common.util.UtilResources;

/**
 * 登录方式选择：账号登录（1）、用户名注册（3）、游客登录（4）
 */
public class ChooseLoginView extends FrameLayout {

    public ChooseLoginView(Activity activity, final OnLoginClickListener onLoginClickListener) {
        super(activity);
        inflate(activity, UtilResources.getLayoutId("ll_choose_login_view"), this);
        // buttons and types are parallel arrays, index i of one matching index i of the other, so
        // reordering one means reordering the other.
        String[] buttons = {"btn_chooseAccountLogin", "btn_chooseRegister", "btn_chooseVisitor"};
        final int[] types = {1, 3, 4};
        for (int i = 0; i < buttons.length; i++) {
            // Copied into a final local so each click handler keeps its own code.
            final int type = types[i];
            findViewById(UtilResources.getId(buttons[i])).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onLoginClickListener.onLoginClickListener(type);
                }
            });
        }
    }

    public interface OnLoginClickListener {
        void onLoginClickListener(int type);
    }
}
