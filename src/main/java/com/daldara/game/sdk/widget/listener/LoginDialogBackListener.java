/*
 * One-method callback the login dialog consults when the back key is pressed.
 */
package com.daldara.game.sdk.widget.listener;

/**
 * 登录对话框返回键：true 表示返回上一页，false 表示取消登录
 */
public interface LoginDialogBackListener {
    boolean isBackView();
}
