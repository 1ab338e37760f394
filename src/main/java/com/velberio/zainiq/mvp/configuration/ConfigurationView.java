/*
 * Progress and result display operations the configuration presenter calls on its screen.
 */
package com.velberio.zainiq.mvp.configuration;

public interface ConfigurationView {
    void hideProgressBar();
    void showProgressBar();
    void showResult();
}
