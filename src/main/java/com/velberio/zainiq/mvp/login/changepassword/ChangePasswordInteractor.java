/*
 * Contract for sending a password change request and reporting the result through a
 * success-or-error listener callback.
 */
package com.velberio.zainiq.mvp.login.changepassword;

import com.velberio.zainiq.controller.server.model.PasswordChangeRequest;

public interface ChangePasswordInteractor {
    interface OnChangePasswordFinishedListener {
        void onSuccess();
        void onError();
    }

    void changePassword(PasswordChangeRequest changePasswordDataRequest, OnChangePasswordFinishedListener listener);
}
