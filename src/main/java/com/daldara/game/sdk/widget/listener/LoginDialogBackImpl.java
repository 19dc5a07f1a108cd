/*
 * Adapts a login dialog to the back-view listener, answering from whether a dialog reference is
 * present.
 */
package com.daldara.game.sdk.widget.listener;

import com.daldara.game.sdk.view.user.LoginMainDialog;

public class LoginDialogBackImpl implements LoginDialogBackListener {

    private LoginMainDialog mLoginMainDialog;

    public LoginDialogBackImpl(LoginMainDialog dialog) {
        mLoginMainDialog = dialog;
    }

    @Override
    public boolean isBackView() {
        // A null dialog means true; the dialog itself is never inspected.
        if (mLoginMainDialog == null) {
            return true;
        }

        return false;
    }
}
