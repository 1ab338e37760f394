/*
 * Groups a list of LookupResponse entries under a key name; GetLookupWebService's parser turns the
 * /lookup/getlookups body into a list of these wrappers.
 */
package com.velberio.zainiq.controller.server.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

public class LookupWrapper implements Serializable {
    private static final long serialVersionUID = 1;
    @JsonProperty("keyName")
    private String keyName;

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public List<LookupResponse> getLookupList() {
        return lookupList;
    }

    public void setLookupList(List<LookupResponse> lookupList) {
        this.lookupList = lookupList;
    }

    /**
     * Declared after its accessors; its place in the class has no effect on JSON mapping, which
     * goes by the annotation.
     */
    @JsonProperty("lookupList")
    private List<LookupResponse> lookupList;

}
