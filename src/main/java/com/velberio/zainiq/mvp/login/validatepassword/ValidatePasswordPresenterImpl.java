/*
 * Connects a ValidatePasswordView to ValidatePasswordInteractorImpl. sendOldPassword shows the
 * progress bar and starts validation with this presenter as the listener, and the listener
 * callbacks then update the view. onDestroy nulls the view, and every view call is guarded, so
 * replies that arrive after destruction touch nothing.
 */
package com.velberio.zainiq.mvp.login.validatepassword;

import android.content.Context;

import com.velberio.zainiq.controller.server.model.PasswordChangeRequest;

public class ValidatePasswordPresenterImpl implements ValidatePasswordPresenter, ValidatePasswordInteractor.OnValidationPasswordFinishedListener {
    private ValidatePasswordView validatePasswordView;
    private ValidatePasswordInteractor validatePasswordInteractor;

    public ValidatePasswordPresenterImpl(ValidatePasswordView validatePasswordView, Context context) {
        this.validatePasswordView = validatePasswordView;
        this.validatePasswordInteractor = new ValidatePasswordInteractorImpl(context);
    }

    @Override
    public void sendOldPassword(PasswordChangeRequest passwordChangeRequest) {
        if (validatePasswordView != null) {
            validatePasswordView.showProgressBar();
        }
        validatePasswordInteractor.validation(passwordChangeRequest, this);
    }

    @Override
    public void onDestroy() {
        validatePasswordView = null;
    }

    @Override
    public void onSuccess() {
        if (validatePasswordView != null) {
            validatePasswordView.hideProgressBar();
            validatePasswordView.showResult();
        }
    }

    /**
     * Only hides the progress bar; the error message itself is shown as a dialog by the
     * interactor.
     */
    @Override
    public void onError() {
        if (validatePasswordView != null) {
            validatePasswordView.hideProgressBar();
        }
    }
}
