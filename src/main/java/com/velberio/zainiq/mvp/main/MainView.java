/*
 * Navigation targets offered by the main screen: the main fragment and the notifications.
 */
package com.velberio.zainiq.mvp.main;

public interface MainView {
    void navigateToMainFragment();

    void navigateToNotification();
}
