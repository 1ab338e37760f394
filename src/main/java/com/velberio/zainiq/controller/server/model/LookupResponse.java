/*
 * Lists of these entries fill spinners through LookupAdapter. For the governorate lookup,
 * AddressFragment takes the entry at the spinner's position and sends only its id, so the three
 * name fields never reach the server from that form. Every field is a String set without checks.
 */
package com.velberio.zainiq.controller.server.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * One lookup or configuration entry. Gson parses the stored lists by field name, so the field
 * names are the JSON keys.
 */
public class LookupResponse implements Serializable {
    private static final long serialVersionUID = 1;

    /**
     * The value a form actually sends. AddressFragment copies it into
     * RegistrationRequest.setGovernorate, so two entries sharing an id could not be told apart in
     * the request.
     */
    @JsonProperty("id")
    private String id;

    @JsonProperty("keyName")
    private String keyName;

    @JsonProperty("keyValue")
    private String keyValue;

    @JsonProperty("nameEn")
    private String nameEn;

    @JsonProperty("nameAr")
    private String nameAr;

    /**
     * The third name column beside nameEn and nameAr. It is held like the others, and nothing in
     * this class picks which of the three is shown.
     */
    @JsonProperty("nameKu")
    private String nameKu;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public String getKeyValue() {
        return keyValue;
    }

    public void setKeyValue(String keyValue) {
        this.keyValue = keyValue;
    }

    public String getNameEn() {
        return nameEn;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public String getNameAr() {
        return nameAr;
    }

    public void setNameAr(String nameAr) {
        this.nameAr = nameAr;
    }

    public String getNameKu() {
        return nameKu;
    }

    public void setNameKu(String nameKu) {
        this.nameKu = nameKu;
    }
}
