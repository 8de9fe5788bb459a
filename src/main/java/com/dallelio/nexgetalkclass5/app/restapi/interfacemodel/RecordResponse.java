/*
 * Gson fills this holder for one package entry, with nested lists of charge details and address
 * rule codes. Package ID, remaining days and remaining free minutes have setters, so code can
 * change them after parsing; the other fields are read-only.
 */
package com.dallelio.nexgetalkclass5.app.restapi.interfacemodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One package of CallPackageResponse.records. remainingFreeMins is -1 for unlimited minutes.
 */
public class RecordResponse {

    @SerializedName("packageId")
    @Expose
    private String packageId;

    @SerializedName("packageType")
    @Expose
    private String packageType;

    @SerializedName("seqNo")
    @Expose
    private int seqNo;

    @SerializedName("description")
    @Expose
    private String description;

    /**
     * validity and remainingDays are ints, so a missing key reads as 0.
     */
    @SerializedName("validity")
    @Expose
    private int validity;

    @SerializedName("remainingDays")
    @Expose
    private int remainingDays;

    /**
     * Check for -1 before using this as a count; for example, subtracting 10 used minutes from -1
     * gives -11, not an unlimited value.
     */
    @SerializedName("remainingFreeMins")
    @Expose
    private int remainingFreeMins;

    /**
     * Null, not empty, when the reply has no chargeDetails key; the getter returns this same list
     * object, not a copy.
     */
    @SerializedName("chargeDetails")
    @Expose
    private List<ChargeDetail> chargeDetails;

    @SerializedName("addressRuleCode")
    @Expose
    private List<AddressRuleCode> addressRuleCode;

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getPackageType() {
        return packageType;
    }

    public int getSeqNo() {
        return seqNo;
    }

    public String getDescription() {
        return description;
    }

    public int getValidity() {
        return validity;
    }

    public int getRemainingDays() {
        return remainingDays;
    }

    public void setRemainingDays(int remainingDays) {
        this.remainingDays = remainingDays;
    }

    public int getRemainingFreeMins() {
        return remainingFreeMins;
    }

    public void setRemainingFreeMins(int remainingFreeMins) {
        this.remainingFreeMins = remainingFreeMins;
    }

    public List<ChargeDetail> getChargeDetails() {
        return chargeDetails;
    }

    public List<AddressRuleCode> getAddressRuleCode() {
        return addressRuleCode;
    }
}
