/*
 * Contract for the screen-side logic that submits a new password and detaches from its view.
 */
package com.velberio.zainiq.mvp.login.changepassword;

import com.velberio.zainiq.controller.server.model.PasswordChangeRequest;

public interface ChangePasswordPresenter {

    void sendNewPassword(PasswordChangeRequest passwordChangeRequest);

    void onDestroy();
}
