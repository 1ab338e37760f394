/*
 * Callbacks a login presenter uses to drive the screen: progress, input errors, saving
 * credentials, navigation and the update prompt.
 */
package com.velberio.zainiq.mvp.login;

public interface LoginView {
    void showProgress();
    void hideProgress();
    void setUsernameError();
    void setPasswordError();
    void showForgetPasswordDialog();
    void signInAutomaticlly();
    void navigateToHome();
    void showUpdateCheckerDialog();
    void inValidUser();
}
