/*
 * Declares the screen-facing calls: submit a rectify-contract request, and signal teardown.
 */
package com.velberio.zainiq.mvp.rectifyAttachments;

import com.velberio.zainiq.controller.server.model.RectifyContractRequest;

public interface RectifyAttachmentsPresenter {

    void validateCredentials(RectifyContractRequest rectifyContractRequest);

    void onDestroy();
}
