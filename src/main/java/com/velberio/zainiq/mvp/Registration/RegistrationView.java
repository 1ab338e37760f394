/*
 * Screen operations a registration presenter may call, including navigation and data refresh.
 */
package com.velberio.zainiq.mvp.Registration;

public interface RegistrationView {

    void navigateToCustomerDetailsFragment();
    void navigateToRegistrationFragment();
    void setData();

}
