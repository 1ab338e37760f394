/*
 * Actions the configuration screen asks of its presenter.
 */
package com.velberio.zainiq.mvp.configuration;

public interface ConfigurationPresenter {
    void onDestroy();

    void getConfiguration();

}
