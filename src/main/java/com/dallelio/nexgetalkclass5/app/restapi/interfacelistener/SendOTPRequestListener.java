package com.dallelio.nexgetalkclass5.app.restapi.interfacelistener;

import com.android.volley.VolleyError;

import org.json.JSONException;

public interface SendOTPRequestListener {
    /**
     * On success, the otp and requestId come back with the URL and mobile number used.
     */
    void sendOTPSuccessResponse(String Url, String mobileNumber, String otp, String requestId);
    void sendOTPFailureResponse(String Url, String responseString);
    void sendOTPJsonExceptionResponse(JSONException error);
    void sendOTPRequestNetworkError(String response, VolleyError error);
}
