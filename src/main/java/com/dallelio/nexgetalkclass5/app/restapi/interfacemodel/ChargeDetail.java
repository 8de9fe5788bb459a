/*
 * Gson model for one named charge. It holds the charge value and a per-month value, the latter
 * both as a double and as a preformatted string taken from the perMonthChargeValueForDialer key.
 */
package com.dallelio.nexgetalkclass5.app.restapi.interfacemodel;

import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import utility.AndroidLogger;

public class ChargeDetail {

    @SerializedName("chargeName")
    @Expose
    private String chargeName;

    @SerializedName("chargeValue")
    @Expose
    private double chargeValue;

    @SerializedName("perMonthChargeValueForDialer")
    @Expose
    private String perMonthChargeValueFormatted;

    @SerializedName("perMonthChargeValue")
    @Expose
    private double perMonthChargeValue;

    public String getChargeName() {
        return chargeName;
    }

    public void setChargeName(String chargeName) {
        this.chargeName = chargeName;
    }

    public double getChargeValue() {
        return chargeValue;
    }

    public void setChargeValue(double chargeValue) {
        this.chargeValue = chargeValue;
    }

    public String getPerMonthChargeValueFormatted() {
        return perMonthChargeValueFormatted;
    }

    public void setPerMonthChargeValueFormatted(String perMonthChargeValueFormatted) {
        this.perMonthChargeValueFormatted = perMonthChargeValueFormatted;
    }

    /**
     * Each call logs the value and the charge name at WARN level through AndroidLogger, so calling
     * this getter inside a loop adds one log entry per call.
     */
    public double getPerMonthChargeValue() {
        AndroidLogger.log(Log.WARN, "Charge DetailsResponse get", (perMonthChargeValue + "   " + chargeName));
        return perMonthChargeValue;
    }

    /**
     * Gson fills perMonthChargeValue by reflection without calling this setter, so this log line
     * only runs when code sets the value directly.
     */
    public void setPerMonthChargeValue(double perMonthChargeValue) {
        AndroidLogger.log(Log.WARN, "Charge DetailsResponse set", perMonthChargeValue +"");
        this.perMonthChargeValue = perMonthChargeValue;
    }
}
