/*
 * Gson fills this holder from the reply; the payment page address and its parameters are not at
 * the top level but one level down, in the nested WebPortalAccess object.
 */
package com.dallelio.nexgetalkclass5.app.restapi.interfacemodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to package with actionId getPaymentGatewayLink: where the card payment is made.
 */
public class PaymentGatewayResponse {

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("statusCode")
    @Expose
    private int statusCode;

    /**
     * Null when the reply has no webPortalAccess key.
     */
    @SerializedName("webPortalAccess")
    @Expose
    private WebPortalAccess webPortalAccess;

    public String getStatus() {
        return status;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public WebPortalAccess getWebPortalAccess() {
        return webPortalAccess;
    }
}
