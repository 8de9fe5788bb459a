/*
 * Gson model with getters only; both fields stay null when the reply leaves out their keys.
 */
package com.dallelio.nexgetalkclass5.app.restapi.interfacemodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A country a package covers.
 */
public class AddressRuleCode {

    @SerializedName("countryName")
    @Expose
    private String countryName;

    /**
     * Kept as text, so the code is kept in exactly the form the server sends.
     */
    @SerializedName("countryCode")
    @Expose
    private String countryCode;

    public String getCountryName() {
        return countryName;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
