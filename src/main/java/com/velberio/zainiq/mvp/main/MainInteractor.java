/*
 * Contract for fetching five sets of reference data: areas, cities, identity types, nationalities
 * and shop types.
 */
package com.velberio.zainiq.mvp.main;

public interface MainInteractor {

    interface OnGetDataFinishListener {
        void onSuccess();

        void onError();
    }

    void getAreas();

    void getCities();

    void getIdentityType();

    void getNationalty();

    void getShopType();
}
