/*
 * Gson model of the minimal reply. Its fields are private, so a subclass reads them through the
 * getters, and all three are text, null when absent.
 */
package com.dallelio.nexgetalkclass5.app.restapi.interfacemodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply with only status, statusCode and message (token and status calls). TransferfundSuccessObject
 * extends it with the transfer figures.
 */
public class DefaultSuccessResponseClass {

    @SerializedName("status")
    @Expose
    private String status;

    /**
     * Kept as text, so a numeric statusCode in the JSON still deserializes, because Gson reads a
     * JSON number into a String field as its text.
     */
    @SerializedName("statusCode")
    @Expose
    private String statusCode;

    @SerializedName("message")
    @Expose
    private String message;

    public String getStatus() {
        return status;
    }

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
}
