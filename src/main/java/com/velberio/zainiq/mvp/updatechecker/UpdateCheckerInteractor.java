/*
 * Reports the result of a version check as one of three routes: login, main screen, or the update
 * dialog.
 */
package com.velberio.zainiq.mvp.updatechecker;

public interface UpdateCheckerInteractor {

    void updateChecker(int versionCode, OnUpdateCheckerFinishListener onUpdateCheckerFinishListener);

    interface OnUpdateCheckerFinishListener {

        void onNavigateToLogin();

        void onNavigateToMain();

        void onUpdateCheckerDialog();
    }
}
