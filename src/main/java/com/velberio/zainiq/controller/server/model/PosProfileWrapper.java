package com.velberio.zainiq.controller.server.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * POS profile returned by the login call and stored raw in AppPrefs. Only the id is read; other
 * keys of the stored reply are skipped by JsonUtils.
 */
public class PosProfileWrapper implements Serializable {
    private static final long serialVersionUID = 1;

    @JsonProperty("id")
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
