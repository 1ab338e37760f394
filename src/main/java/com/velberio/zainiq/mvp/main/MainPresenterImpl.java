/*
 * Starts all five reference-data downloads through a MainInteractorImpl built from the given
 * Context, and releases its view on onDestroy.
 */
package com.velberio.zainiq.mvp.main;

import android.content.Context;

public class MainPresenterImpl implements MainPresenter, MainInteractor.OnGetDataFinishListener {

    private MainView mainView;
    private MainInteractor mainInteractor;

    public MainPresenterImpl(MainView mainView, Context context) {
        this.mainView = mainView;
        this.mainInteractor = new MainInteractorImpl(context);
    }

    /**
     * The five requests are started one after another in a single call; the interactor caches
     * their results in AppPrefs rather than returning them here.
     */
    @Override
    public void getData() {
        mainInteractor.getAreas();
        mainInteractor.getCities();
        mainInteractor.getIdentityType();
        mainInteractor.getNationalty();
        mainInteractor.getShopType();
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError() {

    }

    @Override
    public void onDestroy() {
        mainView = null;
    }
}
