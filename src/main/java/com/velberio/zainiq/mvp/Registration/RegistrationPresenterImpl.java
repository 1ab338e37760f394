/*
 * Connects the registration screen to its interactor. getLookup starts the lookup fetch with this
 * presenter as the listener, and onSuccess asks the view to setData. onDestroy drops the view, and
 * the null check in onSuccess then keeps a late response from touching a destroyed screen.
 */
package com.velberio.zainiq.mvp.Registration;

import android.content.Context;

public class RegistrationPresenterImpl implements RegistrationPresenter, RegistrationInteractor.OnGetDataFinishListener {

    private RegistrationView registrationView;
    private RegistrationInteractor mainInteractor;

    public RegistrationPresenterImpl(RegistrationView registrationView, Context context) {
        this.registrationView = registrationView;
        this.mainInteractor = new RegistrationInteractorImpl(context);
    }

    @Override
    public void getLookup() {
       mainInteractor.getLookUp(this);
    }

    @Override
    public void onDestroy() {
        registrationView = null;
    }

    @Override
    public void onSuccess() {
        if (registrationView != null) {
            registrationView.setData();
        }
    }

    @Override
    public void onError() {

    }
}
