/*
 * Presenter actions for submitting a password change request and for releasing the view.
 */
package com.velberio.zainiq.mvp.login.validatepassword;

import com.velberio.zainiq.controller.server.model.PasswordChangeRequest;

public interface ValidatePasswordPresenter {

    void onDestroy();

    void sendOldPassword(PasswordChangeRequest passwordChangeRequest);
}
