/*
 * Contract for submitting a reset password request for validation and releasing the view when it
 * is destroyed.
 */
package com.velberio.zainiq.mvp.login.forgetpassword;

import com.velberio.zainiq.controller.server.model.ResetPasswordRequest;

public interface ForgetPasswordPresenter {


    void validateCredentials(ResetPasswordRequest resetPasswordRequest);

    void onDestroy();
}
