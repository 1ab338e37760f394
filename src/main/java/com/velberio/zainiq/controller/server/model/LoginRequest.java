/*
 * Plain bean for the login body: callers fill it through the setters and Jackson writes each field
 * under its JsonProperty key. No setter checks or converts a value, so each field goes out exactly
 * as it was set.
 */
package com.velberio.zainiq.controller.server.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Request body for /login/doLogin/.
 */
public class LoginRequest implements Serializable {
    private static final long serialVersionUID = 1;

    /**
     * Filled from the id GCMRegistrar stores in AppPrefs. That registration runs on its own thread
     * and stores nothing when it fails, so no id may have been stored yet when login runs.
     */
    @JsonProperty("registrationId")
    private String registrationId;

    @JsonProperty("userId")
    private String userId;

    @JsonProperty("password")
    private String password;

    /**
     * The server checks this value and rejects an outdated app with errorCode "1" in an
     * ErrorResponse.
     */
    @JsonProperty("version")
    private String version;

    /**
     * Coordinates travel as text rather than numbers, as in RegistrationRequest, and nothing here
     * parses or range-checks them.
     */
    @JsonProperty("latitude")
    private String latitude;

    @JsonProperty("longitude")
    private String longitude;

    public String getRegistrationId() {
        return registrationId;
    }

    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
