/*
 * Holds one attachment as a single string under the JSON key "attached"; RectifyContractRequest
 * and RegistrationPhotoRequest each carry a list of these.
 */
package com.velberio.zainiq.controller.server.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class AllocateModel implements Serializable {
    private static final long serialVersionUID = 1;
    @JsonProperty("attached")
    private String attached;

    public String getAttached() {
        return attached;
    }

    public void setAttached(String attached) {
        this.attached = attached;
    }
}
