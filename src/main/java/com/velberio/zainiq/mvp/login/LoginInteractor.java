/*
 * Contract for an asynchronous login: login checks and sends a LoginRequest and reports what
 * happens through OnLoginFinishedListener callbacks.
 */
package com.velberio.zainiq.mvp.login;

import com.velberio.zainiq.controller.server.model.LoginRequest;

public interface LoginInteractor {
    interface OnLoginFinishedListener {
        void onUsernameError();

        void onPasswordError();

        void onSuccess();
        void onUserError();
        void onError();
        void onSignInAutomaticlly();
        void onVersionError();
    }

    void login(LoginRequest loginRequest, OnLoginFinishedListener listener);
}
