/*
 * Plain holder that Gson fills from the reply's status, statusCode and message keys; it has
 * getters only, so callers can read the values but never change them.
 */
package com.dallelio.nexgetalkclass5.app.restapi.interfacemodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to get-details-before-call: success lets the call go on.
 */
public class OutgoingCallResponse {

    @SerializedName("status")
    @Expose
    private String status;

    /**
     * An int, so a reply without this key leaves 0 here.
     */
    @SerializedName("statusCode")
    @Expose
    private int statusCode;

    @SerializedName("message")
    @Expose
    private String message;

    public String getStatus() {
        return status;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }
}
