/*
 * Declares one request call that takes a rectify-contract request and a listener whose two
 * callbacks report only success or error.
 */
package com.velberio.zainiq.mvp.rectifyContract;

import com.velberio.zainiq.controller.server.model.RectifyContractRequest;

public interface RectifyContractInteractor {

    void getRectifyContract(RectifyContractRequest rectifyContractRequest,
                            RectifyContractInteractor.OnGetDataFinishListener listener);

    /**
     * Neither callback carries data; the implementer stores any reply value itself.
     */
    interface OnGetDataFinishListener {
        void onSuccess();

        void onError();
    }
}
