/*
 * Asynchronous fetch of SIM swap reasons that reports only success or failure, never the data
 * itself.
 */
package com.velberio.zainiq.mvp.simSwap;

public interface SimSwapInteractor {

    void getReasonSimSwap(OnGetDataFinishListener onGetDataFinishListener);

    interface OnGetDataFinishListener {
        void onError();

        void onSuccess();
    }
}
