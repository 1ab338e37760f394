/*
 * A Jackson bean for the SIM swap body, where each @JsonProperty sets the JSON key of its field.
 * The three image fields are plain strings and the attachments are a list of AllocateModel. With
 * the mapper in JsonUtils, any field left unset is written as JSON null. If writing fails,
 * toJsonString returns null instead of throwing, so the caller must check for it.
 */
package com.velberio.zainiq.controller.server.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * Request body for /simswap/swap.
 */
public class SIMSwapRequest implements Serializable {
    /**
     * Kept at 1 so that Java serialization still accepts instances written before a compatible
     * change to the fields.
     */
    private static final long serialVersionUID = 1;

    @JsonProperty("name")
    private String name;

    @JsonProperty("posId")
    private String posId;

    @JsonProperty("msisdn")
    private String msisdn;

    @JsonProperty("iccid")
    private String iccid;

    @JsonProperty("personalImg")
    private String personalImg;

    @JsonProperty("signature")
    private String signature;

    @JsonProperty("fingerPrint")
    private String fingerPrint;

    /**
     * A null list is written as null and an empty one as []. Jackson writes the elements in the
     * list's order.
     */
    @JsonProperty("attachments")
    private List<AllocateModel> attachments;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPosId() {
        return posId;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getIccid() {
        return iccid;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }

    public String getPersonalImg() {
        return personalImg;
    }

    public void setPersonalImg(String personalImg) {
        this.personalImg = personalImg;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getFingerPrint() {
        return fingerPrint;
    }

    public void setFingerPrint(String fingerPrint) {
        this.fingerPrint = fingerPrint;
    }

    public List<AllocateModel> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<AllocateModel> attachments) {
        this.attachments = attachments;
    }
}
