package com.dallelio.nexgetalkclass5.app.restapi.interfacelistener;

/**
 * Whether the callee's app was woken by the push before a call is dialled.
 */
public interface GetCurrentCalleeAppStatusListener {
    void getCurrentCalleeAppStatusSuccessResponse(String status, String statusCode, String appStatus);
    void getCurrentCalleeAppStatusFailureResponse(String status, String statusCode);
    void getCurrentCalleeAppStatusErrorListener();
}
