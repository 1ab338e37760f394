/*
 * Connects a ChangePasswordView to a ChangePasswordInteractorImpl. It shows the progress bar and
 * starts the request, then acts as the listener itself to hide the bar and report done or error.
 * After onDestroy the view reference is null and every callback becomes a no-op.
 */
package com.velberio.zainiq.mvp.login.changepassword;

import android.content.Context;

import com.velberio.zainiq.controller.server.model.PasswordChangeRequest;

public class ChangePasswordPresenterImpl implements ChangePasswordPresenter, ChangePasswordInteractor.OnChangePasswordFinishedListener {

    private ChangePasswordView changePasswordView;
    private ChangePasswordInteractor changePasswordInteractor;

    public ChangePasswordPresenterImpl(ChangePasswordView changePasswordView, Context context) {
        this.changePasswordView = changePasswordView;
        // Each presenter builds its own interactor from the given context.
        changePasswordInteractor = new ChangePasswordInteractorImpl(context);
    }

    @Override
    public void sendNewPassword(PasswordChangeRequest passwordChangeRequest) {

        if (changePasswordView != null) {
            changePasswordView.showChangePasswordProgressBar();
        }
        changePasswordInteractor.changePassword(passwordChangeRequest, this);
    }

    @Override
    public void onDestroy() {
        // Callbacks from a request that is still running check for this null and leave the
        // released view alone.
        changePasswordView = null;
    }

    @Override
    public void onSuccess() {
        if (changePasswordView != null) {
            changePasswordView.hideChangePasswordProgressBar();
            changePasswordView.changePasswordDone();
        }
    }

    @Override
    public void onError() {
        if (changePasswordView != null) {
            changePasswordView.hideChangePasswordProgressBar();
            changePasswordView.changePasswordError();
        }
    }
}
