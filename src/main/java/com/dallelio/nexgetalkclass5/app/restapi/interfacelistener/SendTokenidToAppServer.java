/*
 * Callback contract for storing the push token: parsed success or failure objects, a network error
 * with no details, or a JSONException passed on unchanged.
 */
package com.dallelio.nexgetalkclass5.app.restapi.interfacelistener;

import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.DefaultFailureResponseClass;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.DefaultSuccessResponseClass;

import org.json.JSONException;

/**
 * Result of storing the push token on the application server.
 */
public interface SendTokenidToAppServer {
    void tokenIdSuccessResponse(DefaultSuccessResponseClass success);
    void tokenIdFailureResponse(DefaultFailureResponseClass failure);
    void tokenIdNetworkError();
    void tokenIdJsonException(JSONException exception);
}
