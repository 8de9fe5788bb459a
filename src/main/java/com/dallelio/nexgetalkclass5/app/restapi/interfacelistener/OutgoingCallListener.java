package com.dallelio.nexgetalkclass5.app.restapi.interfacelistener;

/**
 * Check made before an outgoing call; a failure means the account may not call.
 */
public interface OutgoingCallListener {
    void getOutgoingCallSuccessResponse(String status);
    void getOutgoingCallFailureResponse(String status, String message, int statusCode);
    void getOutgoingCallNetworkFailureResponse();
}
