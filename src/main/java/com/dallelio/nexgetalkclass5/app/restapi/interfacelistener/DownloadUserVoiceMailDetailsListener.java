package com.dallelio.nexgetalkclass5.app.restapi.interfacelistener;

import com.dallelio.nexgetalkclass5.app.voicemail.UserVoiceMailDetails;

import com.android.volley.VolleyError;

import org.json.JSONException;

/**
 * One method per outcome: success, failure with URL and response text, JSON parse error, and
 * request network error.
 */
public interface DownloadUserVoiceMailDetailsListener {
    void downloadUserVoiceMailDetailsSuccessResponse(UserVoiceMailDetails userVoiceMailDetails);
    void downloadUserVoiceMailDetailsFailureResponse(String Url, String responseString);
    void downloadUserVoiceMailDetailsJsonExceptionResponse(JSONException error);
    void downloadUserVoiceMailDetailsRequestNetworkError(String response, VolleyError error);
}
