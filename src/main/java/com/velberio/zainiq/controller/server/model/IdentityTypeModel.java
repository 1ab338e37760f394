/*
 * Plain bean for one identity document type, with getters and setters and no logic. Each field
 * name equals its JsonProperty key, and Gson ignores that annotation, so renaming a field changes
 * the key Gson reads even though the annotation stays the same.
 */
package com.velberio.zainiq.controller.server.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * One identity document type from /document/getdocuments, parsed by Gson by field name.
 */
public class IdentityTypeModel implements Serializable {
    /**
     * Fixed at 1, so a serialized instance still reads back after fields are added or removed.
     */
    private static final long serialVersionUID = 1;

    @JsonProperty("id")
    private String id;

    @JsonProperty("nameEn")
    private String nameEn;

    @JsonProperty("nameAr")
    private String nameAr;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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
}
