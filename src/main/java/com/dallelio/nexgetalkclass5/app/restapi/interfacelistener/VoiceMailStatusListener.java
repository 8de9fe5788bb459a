package com.dallelio.nexgetalkclass5.app.restapi.interfacelistener;

import com.android.volley.VolleyError;

import org.json.JSONException;

public interface VoiceMailStatusListener {
    /**
     * Success carries the voice-mail count as an int. The invalid-response callback gives
     * mailBoxId instead.
     */
    void voiceMailStatusSuccessResponse(String url, int responseCode, String responseString,
                                        int countOfVoiceMails);
    void voiceMailStatusFailureResponse(String url, String responseString);
    void voiceMailStatusIsInvalidResponse(String url, int responseCode, String responseString, String mailBoxId);
    void voiceMailStatusJsonException(JSONException error);
    void voiceMailStatusRequestNetworkError(String response, VolleyError error);
}
