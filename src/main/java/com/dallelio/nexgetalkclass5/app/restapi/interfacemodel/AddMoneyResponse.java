/*
 * Gson model for the display-pin-patterns reply requested by addMoney. It holds the status fields,
 * a nested currencyDetails object and the list of AddMoneyRecordResponse entries.
 */
package com.dallelio.nexgetalkclass5.app.restapi.interfacemodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AddMoneyResponse {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("statusCode")
    @Expose
    private int statusCode;
    /**
     * totalRecords is an int, so a missing key reads as 0, and nothing in this class checks that
     * it matches the size of records.
     */
    @SerializedName("totalRecords")
    @Expose
    private int totalRecords;
    @SerializedName("currencyDetails")
    @Expose
    private AddMoneyCurrencyDetailsResponse currencyDetails;
    /**
     * This stays null when the reply has no records key, so readers must handle null as well as an
     * empty list.
     */
    @SerializedName("records")
    @Expose
    private List<AddMoneyRecordResponse> records = null;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public AddMoneyCurrencyDetailsResponse getCurrencyDetails() {
        return currencyDetails;
    }

    public void setCurrencyDetails(AddMoneyCurrencyDetailsResponse currencyDetails) {
        this.currencyDetails = currencyDetails;
    }

    public int getTotalRecords() {
        return totalRecords;
    }

    public void setTotalRecords(int totalRecords) {
        this.totalRecords = totalRecords;
    }

    public List<AddMoneyRecordResponse> getRecords() {
        return records;
    }

    public void setRecords(List<AddMoneyRecordResponse> records) {
        this.records = records;
    }
}
