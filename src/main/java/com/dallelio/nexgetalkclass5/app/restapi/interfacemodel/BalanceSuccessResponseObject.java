/*
 * Gson model of the balance reply. Every value except the low-balance flag is text, so numbers
 * such as the balance are passed on unparsed and a missing key reads as null.
 */
package com.dallelio.nexgetalkclass5.app.restapi.interfacemodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to get-balance-with-password. statusCode is text, and the call package screen compares it
 * with "200".
 */
public class BalanceSuccessResponseObject {

    @SerializedName("status")
    @Expose
    private String status;

    /**
     * A missing key leaves this null, so calling a method on it throws; "200".equals(statusCode)
     * simply reads false in that case.
     */
    @SerializedName("statusCode")
    @Expose
    private String statusCode;

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("currencyType")
    @Expose
    private String currencyType;

    /**
     * The balance is text, so any arithmetic on it needs parsing first, and a parse of a
     * non-numeric value would fail.
     */
    @SerializedName("balance")
    @Expose
    private String balance;

    @SerializedName("balanceStringForDialer")
    @Expose
    private String balanceStringForDialer;

    @SerializedName("accountType")
    @Expose
    private String accountType;

    @SerializedName("creditLimit")
    @Expose
    private String creditLimit;

    /**
     * A primitive boolean, so a reply without this key leaves it false, which cannot be told apart
     * from an explicit false.
     */
    @SerializedName("isLowerBalance")
    @Expose
    private boolean isLowerBalance;

    public String getStatus() {
        return status;
    }

    /**
     * Setters let the object be built or changed in code as well as by Gson.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getMessage() {
        return message;
    }

    public String getCurrencyType() {
        return currencyType;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getBalanceStringForDialer() {
        return balanceStringForDialer;
    }

    public void setBalanceStringForDialer(String balanceStringForDialer) {
        this.balanceStringForDialer = balanceStringForDialer;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getCreditLimit() {
        return creditLimit;
    }

    public void setCreditLimit(String creditLimit) {
        this.creditLimit = creditLimit;
    }

    /**
     * Gson fills the field directly, so accessor names such as this one have no effect on
     * deserialization.
     */
    public boolean getIsLowerBalance() {
        return isLowerBalance;
    }

    public void setIsLowerBalance(boolean isLowerBalance) {
        this.isLowerBalance = isLowerBalance;
    }
}
