/*
 * Gson model of the credential reply. Besides status, statusCode and message it carries the
 * subscriber id, password and balance, all as text and null when a key is absent.
 */
package com.dallelio.nexgetalkclass5.app.restapi.interfacemodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to ott with actionId getCredentials: the account that the OTP unlocks.
 */
public class GetCredentialsSuccessResponse {

    @SerializedName("status")
    @Expose
    private String status;

    /**
     * statusCode is text here, unlike the int used in the provisioning and package activation
     * replies.
     */
    @SerializedName("statusCode")
    @Expose
    private String statusCode;

    @SerializedName("message")
    @Expose
    private String message;

    /**
     * The subscriber id is text, so its exact form, including any leading zeros, is kept.
     */
    @SerializedName("subscriberId")
    @Expose
    private String subscriberId;

    @SerializedName("password")
    @Expose
    private String password;

    /**
     * The balance is text, as in the balance reply, and must be parsed before any arithmetic.
     */
    @SerializedName("balance")
    @Expose
    private String balance;

    public String getStatus() {
        return status;
    }

    /**
     * Setters allow a reply to be built or overwritten in code, not only through Gson.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSubscriberId() {
        return subscriberId;
    }

    public void setSubscriberId(String subscriberId) {
        this.subscriberId = subscriberId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }
}
