/*
 * A Jackson bean for the reset body: the @JsonProperty names set the JSON keys. With the mapper in
 * JsonUtils, a field left unset is sent as JSON null rather than left out.
 */
package com.velberio.zainiq.controller.server.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Request body for /changePassword/resetpassword/.
 */
public class ResetPasswordRequest implements Serializable {
    private static final long serialVersionUID = 1;

    @JsonProperty("mobileNumber")
    private String mobileNumber;

    @JsonProperty("email")
    private String email;

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
