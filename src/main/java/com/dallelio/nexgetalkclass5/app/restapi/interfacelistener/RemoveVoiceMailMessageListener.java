package com.dallelio.nexgetalkclass5.app.restapi.interfacelistener;

import com.android.volley.VolleyError;

import org.json.JSONException;

public interface RemoveVoiceMailMessageListener {
    void removeVoiceMailMessageSuccessResponse(String status, int statusCode, String availableSpace, String usedSpace, String totalSpace,
                                               String message, int position);
    void removeVoiceMailMessageFailureResponse(String statusCode, String message);
    /**
     * Ends with the names of the files the server could not remove, where the success callback
     * ends with the row's position.
     */
    void removeVoiceMailMessagesIsInvalidResponse(String status, int statusCode, String availableSpace, String usedSpace
    , String totalSpace, String message, String failedFiles);
    void removeVoiceMailMessageJsonExceptionResponse(JSONException error);
    void removeVoiceMailMessageRequestNetworkError(String response, VolleyError error);
}
