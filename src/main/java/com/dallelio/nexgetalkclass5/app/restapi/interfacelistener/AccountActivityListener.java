/*
 * Callback contract through which the transactions request reports one of three outcomes: a parsed
 * reply, a server-side failure with status and message, or a network failure.
 */
package com.dallelio.nexgetalkclass5.app.restapi.interfacelistener;

import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.AccountActivityResponse;

/**
 * Result of the transactions request (my-transactions-with-password).
 */
public interface AccountActivityListener {
    void getAccountActivitySuccessResponse(AccountActivityResponse accountActivityResponse);
    void getAccountActivityFailureResponse(String status, String message);
    void getAccountActivityNetworkFailureResponse(String status, String message);
}
