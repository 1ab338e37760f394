/*
 * Screen callbacks for refreshing the shown data and moving to the registration or
 * customer-details fragment.
 */
package com.velberio.zainiq.mvp.simSwap;

public interface SimSwapView {
    void setData();
    void navigateToRegistrationFragment();
    void navigateToCustomerDetailsFragment();
}
