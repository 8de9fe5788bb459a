/*
 * Gson model for the package-path replies requested through mypackage and callPackageDetails. It
 * holds the status fields, a tariffPlanDetails object, a list of RecordResponse entries and a
 * message.
 */
package com.dallelio.nexgetalkclass5.app.restapi.interfacemodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CallPackageResponse {

  @SerializedName("status")
  @Expose
  private String status;
  /**
   * statusCode and totalRecords are ints, so each reads as 0 when its key is missing, which looks
   * the same as a real zero.
   */
  @SerializedName("statusCode")
  @Expose
  private int statusCode;
  @SerializedName("totalRecords")
  @Expose
  private int totalRecords;
  /**
   * This stays null when the reply has no tariffPlanDetails key, and records likewise stays null
   * when there is no records key.
   */
  @SerializedName("tariffPlanDetails")
  @Expose
  private TariffPlanDetails tariffPlanDetails;
  @SerializedName("records")
  @Expose
  private List<RecordResponse> records = null;
  @SerializedName("message")
  @Expose
  private String message;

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

  public int getTotalRecords() {
    return totalRecords;
  }

  public void setTotalRecords(int totalRecords) {
    this.totalRecords = totalRecords;
  }

  public TariffPlanDetails getTariffPlanDetails() {
    return tariffPlanDetails;
  }

  public void setTariffPlanDetails(TariffPlanDetails tariffPlanDetails) {
    this.tariffPlanDetails = tariffPlanDetails;
  }

  public List<RecordResponse> getRecords() {
    return records;
  }

  public void setRecords(List<RecordResponse> records) {
    this.records = records;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

}
