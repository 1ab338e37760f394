package com.velberio.zainiq.mvp.login;

import android.content.Context;

import com.velberio.zainiq.controller.server.model.LoginRequest;

/**
 * Links LoginView and the login interactor. Every view call is guarded because onDestroy can clear
 * the view while a request is still running.
 */
public class LoginPresenterImpl implements LoginPresenter, LoginInteractor.OnLoginFinishedListener {

    private LoginView loginView;
    private LoginInteractor loginInteractor;

    public LoginPresenterImpl(LoginView loginView, Context context) {
        this.loginView = loginView;
        loginInteractor = new LoginInteractorImpl(context);
    }

    @Override
    public void validateCredentials(LoginRequest loginRequest) {
        // Progress shows before the interactor's own empty checks, and their callbacks hide it again.
        if (loginView != null) {
            loginView.showProgress();
        }
        loginInteractor.login(loginRequest, this);
    }

    @Override
    public void onDestroy() {
        loginView = null;
    }

    @Override
    public void onUsernameError() {
        if (loginView != null) {
            loginView.hideProgress();
            loginView.setUsernameError();
        }
    }

    @Override
    public void onPasswordError() {
        if (loginView != null) {
            loginView.hideProgress();
            loginView.setPasswordError();
        }
    }

    @Override
    public void onSuccess() {
        if (loginView != null) {
            loginView.hideProgress();
            loginView.navigateToHome();
        }
    }

    /**
     * The server refused the user (errorCode "2"); its error dialog comes from the interactor.
     */
    @Override
    public void onUserError() {
        if (loginView != null) {
            loginView.hideProgress();
            loginView.inValidUser();
        }
    }

    /**
     * Only hides progress; any error dialog comes from the interactor.
     */
    @Override
    public void onError() {
        if (loginView != null) {
            loginView.hideProgress();
        }
    }

    @Override
    public void onSignInAutomaticlly() {
        if (loginView != null) {
            loginView.signInAutomaticlly();
        }
    }

    /**
     * The server reports an outdated app version (errorCode "1").
     */
    @Override
    public void onVersionError() {
        if (loginView != null) {
            loginView.hideProgress();
            loginView.showUpdateCheckerDialog();
        }
    }
}
