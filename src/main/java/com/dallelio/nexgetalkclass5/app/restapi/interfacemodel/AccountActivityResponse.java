/*
 * Gson model for the whole account-activity reply requested by getAccountDetails. It pairs the
 * status fields and currency hints with a list of AccountActivityDetailsResponse entries, all
 * filled from the JSON keys named in the annotations.
 */
package com.dallelio.nexgetalkclass5.app.restapi.interfacemodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AccountActivityResponse {

  @SerializedName("status")
  @Expose
  private String status;
  /**
   * statusCode is an int, so a missing key leaves it at 0, and a non-numeric value makes Gson
   * throw while parsing.
   */
  @SerializedName("statusCode")
  @Expose
  private int statusCode;
  @SerializedName("actionid")
  @Expose
  private String actionid;
  @SerializedName("service-provider")
  @Expose
  private String serviceProvider;
  /**
   * totalRecords is a String here, while AddMoneyResponse, CallPackageResponse and
   * CdrSuccessResponse hold it as an int.
   */
  @SerializedName("totalRecords")
  @Expose
  private String totalRecords;
  @SerializedName("message")
  @Expose
  private String message;
  /**
   * When the keys are absent, currencyDecimalDigits reads as 0 and currencySymbol stays null.
   */
  @SerializedName("currencyDecimalDigits")
  @Expose
  private int currencyDecimalDigits;
  @SerializedName("currencySymbol")
  @Expose
  private String currencySymbol;
  /**
   * The null initializer is kept when the reply has no records key, so getRecords can return null
   * rather than an empty list.
   */
  @SerializedName("records")
  @Expose
  private List<AccountActivityDetailsResponse> records = null;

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

  public String getActionid() {
    return actionid;
  }

  public void setActionid(String actionid) {
    this.actionid = actionid;
  }

  public String getServiceProvider() {
    return serviceProvider;
  }

  public void setServiceProvider(String serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  public String getTotalRecords() {
    return totalRecords;
  }

  public void setTotalRecords(String totalRecords) {
    this.totalRecords = totalRecords;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public int getCurrencyDecimalDigits() {
    return currencyDecimalDigits;
  }

  public void setCurrencyDecimalDigits(int currencyDecimalDigits) {
    this.currencyDecimalDigits = currencyDecimalDigits;
  }

  public String getCurrencySymbol() {
    return currencySymbol;
  }

  public void setCurrencySymbol(String currencySymbol) {
    this.currencySymbol = currencySymbol;
  }

  public List<AccountActivityDetailsResponse> getRecords() {
    return records;
  }

  public void setRecords(List<AccountActivityDetailsResponse> records) {
    this.records = records;
  }
}
