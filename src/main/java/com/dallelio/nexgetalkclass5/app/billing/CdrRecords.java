package com.dallelio.nexgetalkclass5.app.billing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One call in CdrSuccessResponse.records (lastcalls-with-password): the number called, when, for
 * how long and what it cost, each as the text the server sends.
 */
public class CdrRecords {

  @SerializedName("calledNumber")
  @Expose
  private String calledNumber;

  @SerializedName("startTime")
  @Expose
  private String startTime;

  @SerializedName("duration")
  @Expose
  private String duration;

  @SerializedName("charge")
  @Expose
  private String charge;

  public String getCalledNumber() {
    return calledNumber;
  }

  public String getStartTime() {
    return startTime;
  }

  public String getDuration() {
    return duration;
  }

  public String getCharge() {
    return charge;
  }
}
