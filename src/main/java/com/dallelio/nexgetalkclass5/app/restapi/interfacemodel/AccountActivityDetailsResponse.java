/*
 * Gson model for one entry in the records list of AccountActivityResponse. Each field is filled
 * from the JSON key named in its @SerializedName, and the accessors only read and write those
 * fields. Every value is held as a String, so amounts, balances and times arrive as text, and any
 * arithmetic or date handling is left to the caller.
 */
package com.dallelio.nexgetalkclass5.app.restapi.interfacemodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AccountActivityDetailsResponse {

  /**
   * Keys are matched exactly, hyphens and case included, so a key the server spells differently
   * leaves its field null instead of failing the parse.
   */
  @SerializedName("Balance-After-Payment")
  @Expose
  private String balanceAfterPayment;
  /**
   * The Java field name differs from the key Amount-Added-In-DialerFormat, so search by the key
   * string when matching fields to server payloads.
   */
  @SerializedName("Amount-Added-In-DialerFormat")
  @Expose
  private String addedAmountWithFormat;
  @SerializedName("Balance-Before-Payment")
  @Expose
  private String balanceBeforePayment;
  @SerializedName("Amount-Added")
  @Expose
  private String amountAdded;
  @SerializedName("Description")
  @Expose
  private String description;
  /**
   * From-MSISDN and To-MSISDN land in amountAddedFrom and amountAddedTo. Renaming a Java field
   * does not change parsing, because Gson binds by the annotation string, but editing that string
   * does.
   */
  @SerializedName("From-MSISDN")
  @Expose
  private String amountAddedFrom;
  @SerializedName("To-MSISDN")
  @Expose
  private String amountAddedTo;
  @SerializedName("Fund-Added-By")
  @Expose
  private String fundAddedBy;
  @SerializedName("SNO")
  @Expose
  private String sNO;
  /**
   * This key mixes case, as in Fund-added-Time, unlike the other multi-word keys, and it only
   * binds while it is spelled exactly this way.
   */
  @SerializedName("Fund-added-Time")
  @Expose
  private String fundAddedTime;
  @SerializedName("Payment-Type")
  @Expose
  private String paymentType;
  @SerializedName("Payment-Mode")
  @Expose
  private String paymentMode;
  @SerializedName("TransactionType")
  @Expose
  private String transactionType;

  public String getAddedAmountWithFormat() {
    return addedAmountWithFormat;
  }

  public void setAddedAmountWithFormat(String addedAmountWithFormat) {
    this.addedAmountWithFormat = addedAmountWithFormat;
  }

  public String getBalanceAfterPayment() {
    return balanceAfterPayment;
  }

  public void setBalanceAfterPayment(String balanceAfterPayment) {
    this.balanceAfterPayment = balanceAfterPayment;
  }

  public String getAmountAddedTo() {
    return amountAddedTo;
  }

  public void setAmountAddedTo(String amountAddedTo) {
    this.amountAddedTo = amountAddedTo;
  }

  public String getBalanceBeforePayment() {
    return balanceBeforePayment;
  }

  public void setBalanceBeforePayment(String balanceBeforePayment) {
    this.balanceBeforePayment = balanceBeforePayment;
  }

  public String getAmountAdded() {
    return amountAdded;
  }

  public void setAmountAdded(String amountAdded) {
    this.amountAdded = amountAdded;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getAmountAddedFrom() {
    return amountAddedFrom;
  }

  public void setAmountAddedFrom(String amountAddedFrom) {
    this.amountAddedFrom = amountAddedFrom;
  }

  public String getFundAddedBy() {
    return fundAddedBy;
  }

  public void setFundAddedBy(String fundAddedBy) {
    this.fundAddedBy = fundAddedBy;
  }

  public String getSNO() {
    return sNO;
  }

  public void setSNO(String sNO) {
    this.sNO = sNO;
  }

  public String getFundAddedTime() {
    return fundAddedTime;
  }

  public void setFundAddedTime(String fundAddedTime) {
    this.fundAddedTime = fundAddedTime;
  }

  public String getPaymentType() {
    return paymentType;
  }

  public void setPaymentType(String paymentType) {
    this.paymentType = paymentType;
  }

  public String getPaymentMode() {
    return paymentMode;
  }

  public void setPaymentMode(String paymentMode) {
    this.paymentMode = paymentMode;
  }

  public String getTransactionType() {
    return transactionType;
  }

  public void setTransactionType(String transactionType) {
    this.transactionType = transactionType;
  }
}
