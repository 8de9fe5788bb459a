package com.dallelio.nexgetalkclass5.app.restapi.interfacemodel;

/**
 * Link of the card payment page for a top-up pattern.
 */
public interface PaymentGatewayListener {
    void getPaymentGatewayUrlSuccessResponse(String url, String patternId, String currency);
    void getPaymentGatewayUrlFailureResponse(int statusCode, String status);
    void getPaymentGatewayUrlNetworkFailureException(int statusCode, String status);
}
