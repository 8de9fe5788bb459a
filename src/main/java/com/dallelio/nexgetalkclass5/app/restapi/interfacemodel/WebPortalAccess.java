/*
 * Gson fills the page URL and its list of name/value parameters; the getters return them as
 * parsed, or null when a key is absent.
 */
package com.dallelio.nexgetalkclass5.app.restapi.interfacemodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The payment page and the parameters it is opened with.
 */
public class WebPortalAccess {

    @SerializedName("url")
    @Expose
    private String url;

    @SerializedName("parameters")
    @Expose
    private List<PaymentGatewayParameter> parameters;

    public String getUrl() {
        return url;
    }

    public List<PaymentGatewayParameter> getParameters() {
        return parameters;
    }
}
