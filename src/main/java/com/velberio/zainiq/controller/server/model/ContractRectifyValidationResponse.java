/*
 * Response body with one string, simTransactionId; RectifyContractRequest has a field under the
 * same JSON name, so the value can be carried straight into that request.
 */
package com.velberio.zainiq.controller.server.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class ContractRectifyValidationResponse implements Serializable {

    @JsonProperty("simTransactionId")
    private String simTransactionId;

    public String getSimTransactionId() {
        return simTransactionId;
    }

    public void setSimTransactionId(String simTransactionId) {
        this.simTransactionId = simTransactionId;
    }
}
