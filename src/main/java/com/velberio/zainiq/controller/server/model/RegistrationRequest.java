/*
 * Plain bean for one registration. The extra-fields steps write into the static
 * RegistrationFragment.registrationRequest, with AddressFragment setting governorate and address
 * last, and RegistrationFragment sends that same object. Re-creating RegistrationFragment's view
 * replaces the static, so AddressFragment keeps a reference and puts it back before the send. No
 * setter validates or converts anything, and every field except attachments is a String written
 * under its JsonProperty key, numbers and dates included.
 */
package com.velberio.zainiq.controller.server.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * Request body for /registration/registerOnline and /registration/register. The subscriber
 * details, nationality, gender and location come from the extra-fields path; in offline mode the
 * images are not set here but go in RegistrationPhotoRequest.
 */
public class RegistrationRequest implements Serializable {
    /**
     * Fixed at 1, so an instance serialized before a field is added or removed still deserializes.
     * Java serialization also requires the runtime type of every field to be Serializable, which
     * matters for attachments.
     */
    private static final long serialVersionUID = 1;

    /**
     * POS id of the logged-in dealer.
     */
    @JsonProperty("id")
    private String id;

    @JsonProperty("fullName")
    private String fullName;

    @JsonProperty("email")
    private String email;

    @JsonProperty("simMsisdn")
    private String simMsisdn;

    @JsonProperty("iccid")
    private String iccid;

    @JsonProperty("customerType")
    private String customerType;

    @JsonProperty("contractType")
    private String contractType;

    @JsonProperty("extraFieldsFlag")
    private String extraFieldsFlag;

    @JsonProperty("mobileVersion")
    private String mobileVersion;

    @JsonProperty("deviceSerial")
    private String deviceSerial;

    @JsonProperty("deviceIccid")
    private String deviceIccid;

    @JsonProperty("personalImg")
    private String personalImg;

    @JsonProperty("signature")
    private String signature;

    @JsonProperty("fingerPrint")
    private String fingerPrint;

    /**
     * The only field that is not a String. Serializing this request throws
     * NotSerializableException if the list object or any element in it is not Serializable.
     */
    @JsonProperty("attachments")
    private List<AllocateModel> attachments;

    @JsonProperty("subscriberId")
    private String subscriberId;

    @JsonProperty("idPageNumber")
    private String idPageNumber;

    @JsonProperty("recordNumber")
    private String recordNumber;

    @JsonProperty("motherName")
    private String motherName;

    /**
     * Held as a String with no date type or format check, so the format is whatever the step that
     * fills it writes.
     */
    @JsonProperty("birthDate")
    private String birthDate;

    @JsonProperty("birthPlace")
    private String birthPlace;

    @JsonProperty("nationalityId")
    private String nationalityId;

    /**
     * "M" or "F".
     */
    @JsonProperty("gender")
    private String gender;

    /**
     * Holds the id, not the name, of the chosen governorate lookup entry. AddressFragment finds
     * that entry by spinner position, so the spinner's order must match governorateList.
     */
    @JsonProperty("governorate")
    private String governorate;

    /**
     * AddressFragment sets this already trimmed, so an empty field becomes an empty string, not
     * null.
     */
    @JsonProperty("address")
    private String address;

    @JsonProperty("latitude")
    private String latitude;

    @JsonProperty("longitude")
    private String longitude;

    public String getId() {
        return id;
    }

    /**
     * Takes the POS id, and nothing here checks that it was set before the request is sent.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSimMsisdn() {
        return simMsisdn;
    }

    public void setSimMsisdn(String simMsisdn) {
        this.simMsisdn = simMsisdn;
    }

    public String getIccid() {
        return iccid;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }

    public String getCustomerType() {
        return customerType;
    }

    public void setCustomerType(String customerType) {
        this.customerType = customerType;
    }

    public String getContractType() {
        return contractType;
    }

    public void setContractType(String contractType) {
        this.contractType = contractType;
    }

    public String getExtraFieldsFlag() {
        return extraFieldsFlag;
    }

    public void setExtraFieldsFlag(String extraFieldsFlag) {
        this.extraFieldsFlag = extraFieldsFlag;
    }

    public String getMobileVersion() {
        return mobileVersion;
    }

    public void setMobileVersion(String mobileVersion) {
        this.mobileVersion = mobileVersion;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public String getDeviceIccid() {
        return deviceIccid;
    }

    public void setDeviceIccid(String deviceIccid) {
        this.deviceIccid = deviceIccid;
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

    /**
     * Returns the stored list itself, so any change made through it alters this request.
     */
    public List<AllocateModel> getAttachments() {
        return attachments;
    }

    /**
     * Keeps the caller's list rather than a copy, so later changes to that list show up in what is
     * sent.
     */
    public void setAttachments(List<AllocateModel> attachments) {
        this.attachments = attachments;
    }

    public String getSubscriberId() {
        return subscriberId;
    }

    public void setSubscriberId(String subscriberId) {
        this.subscriberId = subscriberId;
    }

    public String getIdPageNumber() {
        return idPageNumber;
    }

    public void setIdPageNumber(String idPageNumber) {
        this.idPageNumber = idPageNumber;
    }

    public String getRecordNumber() {
        return recordNumber;
    }

    public void setRecordNumber(String recordNumber) {
        this.recordNumber = recordNumber;
    }

    public String getMotherName() {
        return motherName;
    }

    public void setMotherName(String motherName) {
        this.motherName = motherName;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public String getBirthPlace() {
        return birthPlace;
    }

    public void setBirthPlace(String birthPlace) {
        this.birthPlace = birthPlace;
    }

    public String getNationalityId() {
        return nationalityId;
    }

    public void setNationalityId(String nationalityId) {
        this.nationalityId = nationalityId;
    }

    public String getGender() {
        return gender;
    }

    /**
     * Accepts any string, so keeping to "M" or "F" is up to the caller.
     */
    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getGovernorate() {
        return governorate;
    }

    public void setGovernorate(String governorate) {
        this.governorate = governorate;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    /**
     * Stores the text unchanged, like setLatitude. The two are independent, so one can be set
     * without the other.
     */
    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
