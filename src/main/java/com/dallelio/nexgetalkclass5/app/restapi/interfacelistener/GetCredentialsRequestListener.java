/*
 * Callback contract for a credentials request, covering success, server failure, JSON parse error
 * and network error.
 */
package com.dallelio.nexgetalkclass5.app.restapi.interfacelistener;

import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.DefaultFailureResponseClass;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.GetCredentialsSuccessResponse;

import com.android.volley.VolleyError;

import org.json.JSONException;

/**
 * Extends SendOTPRequestListener, so every implementer must also handle the four OTP callbacks.
 */
public interface GetCredentialsRequestListener extends SendOTPRequestListener {
    void getCredentialsSuccessResponse(GetCredentialsSuccessResponse getCredentialsSuccessResponse);
    void getCredentialsFailureResponse(DefaultFailureResponseClass getCredentialsFailureResponse);
    void getCredentialsJsonExceptionResponse(JSONException getCredentialsJsonExceptionResponse);
    void getCredentialsNetworkError(String response, VolleyError error);
}
