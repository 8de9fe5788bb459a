package com.dallelio.nexgetalkclass5.app.restapi.interfacemodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One top-up amount of a tariff; patternId is what the payment gateway is asked for.
 */
public class TariffPlanDenomination {

    @SerializedName("patternId")
    @Expose
    private int patternId;

    @SerializedName("finalAmountFormatted")
    @Expose
    private String finalAmountFormatted;

    public int getPatternId() {
        return patternId;
    }

    public String getFinalAmountFormatted() {
        return finalAmountFormatted;
    }
}
