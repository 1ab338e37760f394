/*
 * Holds four timeout settings, a connect and a read value for a general REST API and the same pair
 * for a mobile one. Each starts at 60000 from its field initializer, so a JSON payload that omits
 * a key leaves that default in place.
 */
package com.velberio.zainiq.controller.server.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class GeneralConfig {

    /**
     * The JSON keys keep the capitalized spelling of the field names exactly as written in each
     * annotation.
     */
    @JsonProperty("RestAPIConnectTimeout")
    private int RestAPIConnectTimeout = 60000;

    @JsonProperty("RestAPIReadTimeout")
    private int RestAPIReadTimeout = 60000;

    @JsonProperty("MobileRestAPIConnectTimeout")
    private int MobileRestAPIConnectTimeout = 60000;

    @JsonProperty("MobileRestAPIReadTimeout")
    private int MobileRestAPIReadTimeout = 60000;

    public int getRestAPIConnectTimeout() {
        return RestAPIConnectTimeout;
    }

    /**
     * Setters store the value as given with no range check, so zero or a negative number passes
     * through unchanged to whatever reads it.
     */
    public void setRestAPIConnectTimeout(int restAPIConnectTimeout) {
        RestAPIConnectTimeout = restAPIConnectTimeout;
    }

    public int getRestAPIReadTimeout() {
        return RestAPIReadTimeout;
    }

    public void setRestAPIReadTimeout(int restAPIReadTimeout) {
        RestAPIReadTimeout = restAPIReadTimeout;
    }

    public int getMobileRestAPIConnectTimeout() {
        return MobileRestAPIConnectTimeout;
    }

    public void setMobileRestAPIConnectTimeout(int mobileRestAPIConnectTimeout) {
        MobileRestAPIConnectTimeout = mobileRestAPIConnectTimeout;
    }

    public int getMobileRestAPIReadTimeout() {
        return MobileRestAPIReadTimeout;
    }

    public void setMobileRestAPIReadTimeout(int mobileRestAPIReadTimeout) {
        MobileRestAPIReadTimeout = mobileRestAPIReadTimeout;
    }
}
