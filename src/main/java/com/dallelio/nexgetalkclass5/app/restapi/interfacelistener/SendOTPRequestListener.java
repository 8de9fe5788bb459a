package com.dallelio.nexgetalkclass5.app.restapi.interfacelistener;

import com.android.volley.VolleyError;

import org.json.JSONException;

public interface SendOTPRequestListener {
    /**
     * On success, the reply's status and status code come back with the number the OTP went to
     * and the server's message.
     */
    void sendOTPSuccessResponse(String status, String statusCode, String msisdn, String message);
    void sendOTPFailureResponse(String statusCode, String message);
    void sendOTPJsonExceptionResponse(JSONException error);
    void sendOTPRequestNetworkError(String response, VolleyError error);
}
