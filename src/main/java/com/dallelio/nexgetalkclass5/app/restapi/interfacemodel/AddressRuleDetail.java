package com.dallelio.nexgetalkclass5.app.restapi.interfacemodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One row of the rate list: a destination category and its rate per minute.
 */
public class AddressRuleDetail {

    @SerializedName("rate")
    @Expose
    private String rate;

    @SerializedName("category")
    @Expose
    private String category;

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
