/*
 * Screen callbacks driven by the password-validation presenter: the progress bar on and off, and
 * the success result.
 */
package com.velberio.zainiq.mvp.login.validatepassword;

public interface ValidatePasswordView {

    void showProgressBar();

    void hideProgressBar();

    void showResult();
}
