/*
 * Actions the registration screen asks of its presenter.
 */
package com.velberio.zainiq.mvp.Registration;

public interface RegistrationPresenter {

    void onDestroy();

    void getLookup();

}
