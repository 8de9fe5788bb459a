package com.dallelio.nexgetalkclass5.app.restapi.interfacelistener;

import com.android.volley.VolleyError;

import org.json.JSONException;

public interface VoiceMailStatusListener {
    /**
     * Success carries the row's position as an int. The invalid-response callback gives the
     * names of the files the server could not change instead.
     */
    void voiceMailStatusSuccessResponse(String status, int statusCode, String message,
                                        int position);
    void voiceMailStatusFailureResponse(String url, String responseString);
    void voiceMailStatusIsInvalidResponse(String status, int statusCode, String message, String failedFiles);
    void voiceMailStatusJsonException(JSONException error);
    void voiceMailStatusRequestNetworkError(String response, VolleyError error);
}
