/*
 * Links a view to an interactor it builds from the given context, forwards each request and serves
 * as the listener. Success navigates the view unless onDestroy has cleared it.
 */
package com.velberio.zainiq.mvp.rectifyContract;

import android.content.Context;

import com.velberio.zainiq.controller.server.model.RectifyContractRequest;

public class RectifyContractPresenterImpl implements RectifyContractPresenter,
        RectifyContractInteractor.OnGetDataFinishListener {
    /**
     * Becomes null after onDestroy; every use checks for that.
     */
    private RectifyContractView rectifyContractView;
    private RectifyContractInteractor mainInteractor;

    public RectifyContractPresenterImpl(RectifyContractView rectifyContractView, Context context) {
        this.rectifyContractView = rectifyContractView;
        this.mainInteractor = new RectifyContractInteractorImpl(context);

    }
    @Override
    public void validateCredentials(RectifyContractRequest rectifyContractRequest) {
        // Passes itself as the listener, so the result returns to onSuccess or onError here.
        mainInteractor.getRectifyContract(rectifyContractRequest, this);
    }

    @Override
    public void onDestroy() {
        // Clearing the view turns any success that arrives after the screen closes into a no-op.
        rectifyContractView = null;
    }

    @Override
    public void onSuccess() {
        if (rectifyContractView != null) {
            rectifyContractView.navigateToMainFragment();
        }
    }

    @Override
    public void onError() {

    }
}
