/*
 * Request body for rectifying a contract: it identifies the contract by number and msisdn, names
 * the point of sale by posId, and carries a list of AllocateModel attachments plus a SIM
 * transaction id. All values are strings except the attachment list, and no field is validated
 * here.
 */
package com.velberio.zainiq.controller.server.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

public class RectifyContractRequest implements Serializable {
    private static final long serialVersionUID = 1;

    @JsonProperty("contractNumber")
    private String contractNumber;

    @JsonProperty("msisdn")
    private String msisdn;

    @JsonProperty("attachments")
    private List<AllocateModel> attachments;

    @JsonProperty("posId")
    private String posId;

    @JsonProperty("simTransactionId")
    private String simTransactionId;

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContractNumber() {
        return contractNumber;
    }

    public void setContractNumber(String contractNumber) {
        this.contractNumber = contractNumber;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    /**
     * Returns the stored list itself, so changes made through it change this request.
     */
    public List<AllocateModel> getAttachments() {
        return attachments;
    }

    /**
     * Keeps the caller's list without copying it; null and an empty list are both accepted.
     */
    public void setAttachments(List<AllocateModel> attachments) {
        this.attachments = attachments;
    }

    public String getPosId() {
        return posId;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public String getSimTransactionId() {
        return simTransactionId;
    }

    public void setSimTransactionId(String simTransactionId) {
        this.simTransactionId = simTransactionId;
    }
}
