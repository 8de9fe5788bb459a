/*
 * Gson model for one entry in the records list of AddMoneyResponse, filled from the JSON keys
 * named in the annotations. Every value, amounts and periods included, is kept as a String, and
 * the accessors only get and set the fields.
 */
package com.dallelio.nexgetalkclass5.app.restapi.interfacemodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddMoneyRecordResponse {

    /**
     * Keeping PatternId as a String means it is passed on exactly as received, with no numeric
     * conversion.
     */
    @SerializedName("PatternId")
    @Expose
    private String patternId;
    @SerializedName("PlanName")
    @Expose
    private String planName;
    @SerializedName("Amount")
    @Expose
    private String amount;

    /**
     * FinalAmount and FinalAmountInDialerFormat are two separate keys, and the second lands in
     * finalAmountFormatted, so searching by the Java name will not find the server key.
     */
    @SerializedName("FinalAmount")
    @Expose
    private String finalAmount;

    @SerializedName("FinalAmountInDialerFormat")
    @Expose
    private String finalAmountFormatted;

    /**
     * Validity and GracePeriod are stored as raw strings with no unit parsing here, so any
     * conversion to days or dates falls to whoever reads them.
     */
    @SerializedName("Validity")
    @Expose
    private String validity;

    @SerializedName("GracePeriod")
    @Expose
    private String gracePeriod;

    @SerializedName("TalkAmount")
    @Expose
    private String talkAmount;

    public String getPatternId() {
        return patternId;
    }

    public void setPatternId(String patternId) {
        this.patternId = patternId;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getFinalAmount() {
        return finalAmount;
    }

    public void setFinalAmount(String finalAmount) {
        this.finalAmount = finalAmount;
    }

    public String getFinalAmountFormatted() {
        return finalAmountFormatted;
    }

    public void setFinalAmountFormatted(String finalAmountFormatted) {
        this.finalAmountFormatted = finalAmountFormatted;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public String getGracePeriod() {
        return gracePeriod;
    }

    public void setGracePeriod(String gracePeriod) {
        this.gracePeriod = gracePeriod;
    }

    public String getTalkAmount() {
        return talkAmount;
    }

    public void setTalkAmount(String talkAmount) {
        this.talkAmount = talkAmount;
    }
}
