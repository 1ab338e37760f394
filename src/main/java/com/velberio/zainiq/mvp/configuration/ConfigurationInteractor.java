/*
 * Contract for loading configuration data and reporting success or error to a listener.
 */
package com.velberio.zainiq.mvp.configuration;

public interface ConfigurationInteractor {
    public interface OnConfigurationFinishedListener {

        void onSuccess();

        void onError();

    }

    void configuration( OnConfigurationFinishedListener listener);
}
