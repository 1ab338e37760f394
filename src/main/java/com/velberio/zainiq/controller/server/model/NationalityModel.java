/*
 * Plain bean for one nationality. The JSON parser builds it through the no-arg constructor, while
 * code that needs a fixed entry, such as the hint entry, builds it through the four-argument one.
 */
package com.velberio.zainiq.controller.server.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * One nationality from /nationality/getnationalities, parsed by Gson by field name. The hint
 * entry built by MainInteractorImpl uses "-1" as both id and code.
 */
public class NationalityModel implements Serializable {
    private static final long serialVersionUID = 1;

    @JsonProperty("id")
    private String id;

    @JsonProperty("nameEn")
    private String nameEn;

    @JsonProperty("nameAr")
    private String nameAr;

    @JsonProperty("code")
    private String code;

    /**
     * Must stay because declaring the four-argument constructor removes Java's implicit default
     * one. Jackson needs a no-arg constructor to create instances, and Gson uses one as well when
     * it is present.
     */
    public NationalityModel() {
    }

    /**
     * Sets all four fields at once, with no null or format checks.
     */
    public NationalityModel(String id, String nameEn, String nameAr, String code) {
        this.id = id;
        this.nameEn = nameEn;
        this.nameAr = nameAr;
        this.code = code;
    }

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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
