/*
 * Gson fills this holder from the recharge reply, and the setters let code rewrite the status,
 * message and balances after parsing. Every field, statusCode included, is a String, so none of
 * the values here can be used as a number without parsing first.
 */
package com.dallelio.nexgetalkclass5.app.restapi.interfacemodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to recharge. The balances come as the server formats them.
 */
public class RechargePinSuccessObject {

    @SerializedName("status")
    @Expose
    private String status;

    /**
     * A String here, unlike the int statusCode of the other replies, so it has to be compared as
     * text, e.g. "200", not as a number.
     */
    @SerializedName("statusCode")
    @Expose
    private String statusCode;

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("previousBalance")
    @Expose
    private String previousBalance;

    @SerializedName("addedAmount")
    @Expose
    private String addedAmount;

    @SerializedName("newBalance")
    @Expose
    private String newBalance;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Unlike the other fields, statusCode has no setter, so only Gson ever sets it.
     */
    public String getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPreviousBalance() {
        return previousBalance;
    }

    public void setPreviousBalance(String previousBalance) {
        this.previousBalance = previousBalance;
    }

    public String getAddedAmount() {
        return addedAmount;
    }

    public void setAddedAmount(String addedAmount) {
        this.addedAmount = addedAmount;
    }

    public String getNewBalance() {
        return newBalance;
    }

    public void setNewBalance(String newBalance) {
        this.newBalance = newBalance;
    }
}
