/*
 * Declares the screen-facing calls: submit a rectify-contract request, and signal teardown.
 */
package com.velberio.zainiq.mvp.rectifyContract;

import com.velberio.zainiq.controller.server.model.RectifyContractRequest;

public interface RectifyContractPresenter {

    void validateCredentials(RectifyContractRequest rectifyContractRequest);

    void onDestroy();
}
