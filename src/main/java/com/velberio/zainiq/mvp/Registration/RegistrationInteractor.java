/*
 * Contract for loading lookup data and reporting the outcome through a listener callback.
 */
package com.velberio.zainiq.mvp.Registration;

public interface RegistrationInteractor {

    public interface OnGetDataFinishListener {

        void onSuccess();

        void onError();

    }

    void getLookUp(OnGetDataFinishListener listener);

}
