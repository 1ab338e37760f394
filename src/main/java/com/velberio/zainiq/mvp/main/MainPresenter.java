/*
 * Presenter actions for loading reference data and for releasing the view.
 */
package com.velberio.zainiq.mvp.main;

public interface MainPresenter {

    void getData();

    void onDestroy();

}
