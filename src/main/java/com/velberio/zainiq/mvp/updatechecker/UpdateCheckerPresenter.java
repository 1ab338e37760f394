/*
 * Starts the version check and detaches the view at teardown.
 */
package com.velberio.zainiq.mvp.updatechecker;

public interface UpdateCheckerPresenter {

    void validateUpdateChecker(int versionCode);

    void onDestroy();

}
