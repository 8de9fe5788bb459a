/*
 * Gson fills this holder with the transfer amount, the balance before and after the transfer, and
 * both parties, on top of the fields inherited from DefaultSuccessResponseClass. The five-argument
 * constructor sets the same fields directly. All values are Strings, kept as the server sends
 * them.
 */
package com.dallelio.nexgetalkclass5.app.restapi.interfacemodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to transfer-amount-with-password. The server key of the new balance is updatedBalance,
 * while the getter keeps the name getUpdated_balance.
 */
public class TransferfundSuccessObject extends DefaultSuccessResponseClass {

    @SerializedName("amount")
    @Expose
    private String amount;

    @SerializedName("updatedBalance")
    @Expose
    private String updatedBalance;

    @SerializedName("transferredFrom")
    @Expose
    private String transferredFrom;

    @SerializedName("transferredTo")
    @Expose
    private String transferredTo;

    @SerializedName("initialBalance")
    @Expose
    private String initialBalance;

    /**
     * Java adds no default constructor once another one is declared, so this no-argument
     * constructor has to be written out.
     */
    public TransferfundSuccessObject() {
    }

    /**
     * Arguments follow the field order: amount, new balance, from, to, initial balance. All five
     * are Strings, so swapping the two balances still compiles without any error.
     */
    public TransferfundSuccessObject(String amount, String updatedBalance, String transferredFrom, String transferredTo, String initialBalance) {
        this.amount = amount;
        this.updatedBalance = updatedBalance;
        this.transferredFrom = transferredFrom;
        this.transferredTo = transferredTo;
        this.initialBalance = initialBalance;
    }

    public String getAmount() {
        return amount;
    }

    public String getUpdated_balance() {
        return updatedBalance;
    }

    public String getTransferredFrom() {
        return transferredFrom;
    }

    public String getTransferredTo() {
        return transferredTo;
    }

    public String getInitialBalance() {
        return initialBalance;
    }
}
