/*
 * Plain Dialog taking a theme id, used as the base for SDK dialogs.
 */
package com.daldara.game.sdk.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * SDK 对话框
 */
public class SdkDialog extends Dialog {

    public SdkDialog(Context context, int theme) {
        super(context, theme);
    }
}
