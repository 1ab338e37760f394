/*
 * Declares one request call that takes a rectify-contract request and a listener whose two
 * callbacks report only success or error.
 */
package com.velberio.zainiq.mvp.rectifyAttachments;

import com.velberio.zainiq.controller.server.model.RectifyContractRequest;

public interface RectifyAttachmentsInteractor {

    void getRectifyContract(RectifyContractRequest rectifyContractRequest,
                            RectifyAttachmentsInteractor.OnGetDataFinishListener listener);

    /**
     * Neither callback carries data, so the implementer must keep any reply detail itself.
     */
    interface OnGetDataFinishListener {
        void onSuccess();

        void onError();
    }
}
