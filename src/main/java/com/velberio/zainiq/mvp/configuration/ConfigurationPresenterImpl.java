/*
 * Drives the configuration screen. getConfiguration shows the view's progress bar and starts the
 * interactor with this presenter as the listener. Both callbacks hide the bar again, and onSuccess
 * also asks the view to showResult. Every view call is null-checked because onDestroy clears the
 * view while a request may still be running.
 */
package com.velberio.zainiq.mvp.configuration;

import android.content.Context;

public class ConfigurationPresenterImpl implements ConfigurationPresenter, ConfigurationInteractor.OnConfigurationFinishedListener {
    private ConfigurationView configurationView;
    private ConfigurationInteractor configurationInteractor;

    public ConfigurationPresenterImpl(ConfigurationView configurationView, Context context) {
        this.configurationView = configurationView;
        this.configurationInteractor = new ConfigurationInteractorImpl(context);
    }

    @Override
    public void getConfiguration() {
        if (configurationView != null) {
            configurationView.showProgressBar();
        }
        configurationInteractor.configuration(this);
    }

    @Override
    public void onDestroy() {
        configurationView = null;

    }

    @Override
    public void onSuccess() {
        if (configurationView != null) {
            configurationView.hideProgressBar();
            configurationView.showResult();
        }
    }

    @Override
    public void onError() {
        if (configurationView != null) {
            configurationView.hideProgressBar();
        }
    }
}
