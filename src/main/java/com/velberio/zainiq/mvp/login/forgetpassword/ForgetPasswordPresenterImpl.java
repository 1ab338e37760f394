/*
 * Connects a ForgetPasswordView to a ForgetPasswordInteractorImpl and serves as its listener.
 * validateCredentials shows progress before validation even runs, so every listener callback hides
 * it again. Validation failures also show their alert, and success closes the dialog. onError only
 * hides progress, leaving any error display to the interactor. After onDestroy the view is null
 * and callbacks do nothing.
 */
package com.velberio.zainiq.mvp.login.forgetpassword;

import android.content.Context;

import com.velberio.zainiq.controller.server.model.ResetPasswordRequest;

public class ForgetPasswordPresenterImpl implements ForgetPasswordPresenter, ForgetPasswordInteractor.OnForgetPasswordFinishedListener {

    private ForgetPasswordView forgetPasswordView;
    private ForgetPasswordInteractor forgetPasswordInteractor;

    public ForgetPasswordPresenterImpl(ForgetPasswordView forgetPasswordView, Context context) {
        this.forgetPasswordView = forgetPasswordView;
        forgetPasswordInteractor = new ForgetPasswordInteractorImpl(context);
    }

    @Override
    public void validateCredentials(ResetPasswordRequest resetPasswordRequest) {

        if (forgetPasswordView != null) {
            // Progress appears even when the number will fail local validation, in which case it
            // is hidden again at once.
            forgetPasswordView.showProgress();
        }
        forgetPasswordInteractor.forgetPassword(resetPasswordRequest, this);
    }

    @Override
    public void onDestroy() {
        forgetPasswordView = null;
    }

    @Override
    public void onMobileNumberError() {
        if (forgetPasswordView != null) {
            forgetPasswordView.setMobileNumberError();
            forgetPasswordView.hideProgress();
        }
    }

    @Override
    public void onMobileNumberLengthError() {
        if (forgetPasswordView != null) {
            forgetPasswordView.setMobileNumberLengthError();
            forgetPasswordView.hideProgress();
        }
    }

    @Override
    public void onSuccess() {
        if (forgetPasswordView != null) {
            forgetPasswordView.hideProgress();
            forgetPasswordView.success();
        }
    }

    @Override
    public void onError() {
        if (forgetPasswordView != null) {
            forgetPasswordView.hideProgress();
        }
    }
}
