/*
 * Request body for registration images tied to a transaction id. The personal image, signature and
 * fingerprint each travel as a single string, alongside a list of AllocateModel attachments and
 * two flags that are also strings. Fields are plain mutable values with no checks, so the caller
 * must fill whatever the receiving endpoint requires.
 */
package com.velberio.zainiq.controller.server.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

public class RegistrationPhotoRequest implements Serializable {
    private static final long serialVersionUID = 1;

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    @JsonProperty("transactionId")
    private String transactionId;

    /**
     * Each image is held as one string, so its full content stays in memory with the rest of the
     * request and is written out whole when serialized.
     */
    @JsonProperty("personalImg")
    private String personalImg;

    @JsonProperty("signature")
    private String signature;

    @JsonProperty("fingerPrint")
    private String fingerPrint;

    @JsonProperty("attachments")
    private List<AllocateModel> attachments;

    /**
     * Both flags are strings rather than booleans, so any text is accepted and nothing in this
     * class limits them to particular values.
     */
    @JsonProperty("extraFieldsFlag")
    private String extraFieldsFlag;

    @JsonProperty("offlineFlag")
    private String offlineFlag;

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

    /**
     * Returns the stored list itself, not a copy, so edits through it show up in this request.
     */
    public List<AllocateModel> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<AllocateModel> attachments) {
        this.attachments = attachments;
    }

    public String getExtraFieldsFlag() {
        return extraFieldsFlag;
    }

    public void setExtraFieldsFlag(String extraFieldsFlag) {
        this.extraFieldsFlag = extraFieldsFlag;
    }

    public String getOfflineFlag() {
        return offlineFlag;
    }

    public void setOfflineFlag(String offlineFlag) {
        this.offlineFlag = offlineFlag;
    }
}
