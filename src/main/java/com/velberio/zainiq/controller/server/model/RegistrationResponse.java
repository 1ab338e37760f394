/*
 * A Jackson bean whose two @JsonProperty names set the reply's JSON keys. When JsonUtils reads a
 * reply, a key that is absent leaves its field null, and extra keys are skipped.
 */
package com.velberio.zainiq.controller.server.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Reply of the registration and SIM swap calls. transactionId keys the offline photo upload.
 */
public class RegistrationResponse implements Serializable {
    private static final long serialVersionUID = 1;

    /**
     * This stays null when the reply has no transactionId key, so read it with a null check.
     */
    @JsonProperty("transactionId")
    private String transactionId;

    @JsonProperty("message")
    private String message;

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
