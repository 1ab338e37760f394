/*
 * Navigation call the presenter makes once a reply succeeds.
 */
package com.velberio.zainiq.mvp.rectifyContract;

public interface RectifyContractView {

    void navigateToMainFragment();

}
