/*
 * Contract for checking a password change request, with the outcome reported through a listener's
 * success or error callback.
 */
package com.velberio.zainiq.mvp.login.validatepassword;

import com.velberio.zainiq.controller.server.model.PasswordChangeRequest;

public interface ValidatePasswordInteractor {

    interface OnValidationPasswordFinishedListener {
        void onSuccess();
        void onError();
    }

    void validation(PasswordChangeRequest passwordChangeRequest, OnValidationPasswordFinishedListener listener);
}
