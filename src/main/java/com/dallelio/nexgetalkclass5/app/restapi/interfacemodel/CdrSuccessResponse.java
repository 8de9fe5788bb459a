/*
 * Gson model for the reply to getCdrCalls, holding the status fields plus a list of CdrRecords
 * parsed from the records key.
 */
package com.dallelio.nexgetalkclass5.app.restapi.interfacemodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dallelio.nexgetalkclass5.app.billing.CdrRecords;

import java.util.List;

public class CdrSuccessResponse {

  @SerializedName("status")
  @Expose
  private String status;

  @SerializedName("statusCode")
  @Expose
  private int statusCode;

  /**
   * totalRecords is an int that defaults to 0 when absent, and this class does not tie it to the
   * size of records.
   */
  @SerializedName("totalRecords")
  @Expose
  private int totalRecords;

  /**
   * This remains null, not empty, if the reply carries no records key.
   */
  @SerializedName("records")
  @Expose
  private List<CdrRecords> records = null;

  public List<CdrRecords> getRecords() {
    return records;
  }

  public void setRecords(List<CdrRecords> records) {
    this.records = records;
  }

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
}
