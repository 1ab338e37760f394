/*
 * Starts the reason fetch and releases the view when the screen ends.
 */
package com.velberio.zainiq.mvp.simSwap;

public interface SimSwapPresenter {
    void getReason();
    void onDestroy();
}
