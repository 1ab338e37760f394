/*
 * Callbacks the presenter uses to toggle a progress indicator and report whether the password
 * change succeeded.
 */
package com.velberio.zainiq.mvp.login.changepassword;

public interface ChangePasswordView {

    void showChangePasswordProgressBar();

    void hideChangePasswordProgressBar();

    void changePasswordDone();

    void changePasswordError();

}
