package com.velberio.zainiq.mvp.updatechecker;

/**
 * The interface of the  common view needed methods
 */
public interface UpdateCheckerView {

    /**
     * navigate to login screen
     */
    void navigateToLogin();

    /**
     * navigate to main screen
     */
    void navigateToMain();

    /**
     * show dialog update
     */
    void showUpdateCheckerDialog();

    /**
     * show dialog internet connection
     */
    void showInternetDialog();

}
