/*
 * Callbacks the presenter uses to toggle progress, show validation alerts and close on success.
 */
package com.velberio.zainiq.mvp.login.forgetpassword;

public interface ForgetPasswordView {

    void showProgress();

    void hideProgress();

    void setMobileNumberError();

    void setMobileNumberLengthError();

    void success();
}
