/*
 * Links a view to an interactor it builds from the given context, forwards each request and serves
 * as the listener. Success navigates the view unless onDestroy has cleared it.
 */
package com.velberio.zainiq.mvp.rectifyAttachments;

import android.content.Context;

import com.velberio.zainiq.controller.server.model.RectifyContractRequest;

public class RectifyAttachmentsPresenterImpl implements RectifyAttachmentsPresenter,
        RectifyAttachmentsInteractor.OnGetDataFinishListener {
    /**
     * Becomes null after onDestroy; every use checks for that.
     */
    private RectifyAttachmentsView rectifyAttachmentsView;
    private RectifyAttachmentsInteractor mainInteractor;

    public RectifyAttachmentsPresenterImpl(RectifyAttachmentsView rectifyAttachmentsView, Context context) {
        this.rectifyAttachmentsView = rectifyAttachmentsView;
        this.mainInteractor = new RectifyAttachmentsInteractorImpl(context);

    }
    @Override
    public void validateCredentials(RectifyContractRequest rectifyContractRequest) {
        // Passes itself as the listener, so the interactor's result returns to onSuccess or
        // onError here.
        mainInteractor.getRectifyContract(rectifyContractRequest, this);
    }

    @Override
    public void onDestroy() {
        // Clearing the view turns any callback that arrives after the screen closes into a no-op.
        rectifyAttachmentsView = null;
    }

    @Override
    public void onSuccess() {
        if (rectifyAttachmentsView != null) {
            rectifyAttachmentsView.navigateToMainFragment();
        }
    }

    @Override
    public void onError() {

    }
}
