/*
 * Callback contract for the request that OpcodeApi sends: success, server failure, JSON parse
 * error and network error each have a method.
 */
package com.dallelio.nexgetalkclass5.app.restapi.interfacelistener;

import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.DefaultFailureResponseClass;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.OpcodeResponseRetrofit;

import com.android.volley.VolleyError;

import org.json.JSONException;

public interface OpcodeRequestListener {
    void OnOpcodeRequestSuccessResponse(OpcodeResponseRetrofit opcodeResponseRetrofit);
    void OnOpcodeRequestFailureResponse(DefaultFailureResponseClass defaultResponse);
    void OnOpcodeRequestJsonException(JSONException exception);
    void onOpcodeRequestNetworkError(String response, VolleyError error);
}
