/*
 * Gson model for the currencyDetails object nested in AddMoneyResponse, holding the decimal-digit
 * count and the symbol for amounts in that reply.
 */
package com.dallelio.nexgetalkclass5.app.restapi.interfacemodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddMoneyCurrencyDetailsResponse {

    /**
     * This field is an int, so it reads as 0 when the key is absent, while the symbol stays null
     * in that case.
     */
    @SerializedName("currencyDecimalDigits")
    @Expose
    private int currencyDecimalDigits;

    @SerializedName("currencySymbol")
    @Expose
    private String currencySymbol;

    public int getCurrencyDecimalDigits() {
        return currencyDecimalDigits;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }


    public void setCurrencyDecimalDigits(int currencyDecimalDigits) {
        this.currencyDecimalDigits = currencyDecimalDigits;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }
}
