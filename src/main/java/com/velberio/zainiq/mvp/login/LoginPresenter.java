/*
 * Presenter contract: validateCredentials starts a login, and onDestroy releases the presenter
 * with its screen.
 */
package com.velberio.zainiq.mvp.login;

import com.velberio.zainiq.controller.server.model.LoginRequest;

public interface LoginPresenter {
    void onDestroy();
    void validateCredentials(LoginRequest loginRequest);
}
