/*
 * Relays version-check results to the view from an UpdateCheckerInteractorImpl that it creates for
 * the given context. Each callback checks the view for null, so a result that arrives after
 * onDestroy is dropped instead of touching a finished screen.
 */
package com.velberio.zainiq.mvp.updatechecker;

import android.content.Context;

public class UpdateCheckerPresenterImpl implements UpdateCheckerPresenter, UpdateCheckerInteractor.OnUpdateCheckerFinishListener {

    private UpdateCheckerView updateCheckerView;
    private UpdateCheckerInteractor updateCheckerInteractor;

    public UpdateCheckerPresenterImpl(UpdateCheckerView updateCheckerView, Context context) {
        this.updateCheckerView = updateCheckerView;
        updateCheckerInteractor = new UpdateCheckerInteractorImpl(context);
    }


    @Override
    public void validateUpdateChecker(int versionCode) {
        // The presenter passes itself as the listener, so the interactor's reply comes back
        // through the three callbacks below.
        updateCheckerInteractor.updateChecker(versionCode, this);
    }


    @Override
    public void onNavigateToLogin() {
        if (updateCheckerView != null) {
            updateCheckerView.navigateToLogin();

        }
    }

    @Override
    public void onNavigateToMain() {
        if (updateCheckerView != null) {
            updateCheckerView.navigateToMain();

        }
    }

    @Override
    public void onUpdateCheckerDialog() {
        if (updateCheckerView != null) {
            updateCheckerView.showUpdateCheckerDialog();

        }
    }

    @Override
    public void onDestroy() {
        updateCheckerView = null;
    }

}
