/*
 * Contract for validating a reset password request and reporting to the listener a missing or too
 * short mobile number, success, or a failed request.
 */
package com.velberio.zainiq.mvp.login.forgetpassword;

import com.velberio.zainiq.controller.server.model.ResetPasswordRequest;

public interface ForgetPasswordInteractor {
    interface OnForgetPasswordFinishedListener {
        void onMobileNumberError();

        void onMobileNumberLengthError();

        void onSuccess();

        void onError();
    }

    void forgetPassword(ResetPasswordRequest resetPasswordDataRequest, OnForgetPasswordFinishedListener listener);
}
