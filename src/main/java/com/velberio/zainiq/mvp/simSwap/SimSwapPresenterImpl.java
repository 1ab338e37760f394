/*
 * Connects a SimSwapView to a SimSwapInteractorImpl that it creates for the given context, and
 * acts as that interactor's listener. A success calls setData on the view unless onDestroy has
 * already cleared it; an error leaves the view untouched.
 */
package com.velberio.zainiq.mvp.simSwap;

import android.content.Context;

public class SimSwapPresenterImpl implements SimSwapPresenter, SimSwapInteractor.OnGetDataFinishListener {

    private SimSwapView simSwapView;

    private SimSwapInteractor mainInteractor;

    public SimSwapPresenterImpl(SimSwapView simSwapView, Context context) {
        this.simSwapView = simSwapView;
        this.mainInteractor = new SimSwapInteractorImpl(context);
    }

    @Override
    public void getReason() {
        mainInteractor.getReasonSimSwap(this);
    }

    @Override
    public void onDestroy() {
        this.simSwapView = null;
    }


    @Override
    public void onError() {
    }

    @Override
    public void onSuccess() {
        if (simSwapView != null) {
            simSwapView.setData();
        }
    }

}
