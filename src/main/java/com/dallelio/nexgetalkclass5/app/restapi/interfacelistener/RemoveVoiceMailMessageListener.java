package com.dallelio.nexgetalkclass5.app.restapi.interfacelistener;

import com.android.volley.VolleyError;

import org.json.JSONException;

public interface RemoveVoiceMailMessageListener {
    void removeVoiceMailMessageSuccessResponse(String url, int responseCode, String responseString, String mailBoxId, String country,
                                               String locale, int messageId);
    void removeVoiceMailMessageFailureResponse(String url, String responseString);
    /**
     * messageId is a String here but an int in removeVoiceMailMessageSuccessResponse.
     */
    void removeVoiceMailMessagesIsInvalidResponse(String url, int responseCode, String responseString, String mailBoxId
    , String country, String locale, String messageId);
    void removeVoiceMailMessageJsonExceptionResponse(JSONException error);
    void removeVoiceMailMessageRequestNetworkError(String response, VolleyError error);
}
