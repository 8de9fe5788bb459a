package com.dallelio.nexgetalkclass5.app.restapi.interfacelistener;

import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.BalanceSuccessResponseObject;

/**
 * Balance shown on My Account. A failure gives the status and the status code.
 */
public interface CallPackageBalanceListener {
    void getBalanceFailureResponse(String status, String statusCode);
    void getBalanceSuccessResponse(BalanceSuccessResponseObject balanceSuccessResponseObject);
}
