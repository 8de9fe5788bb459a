package com.dallelio.nexgetalkclass5.app.restapi.interfacelistener;

import com.dallelio.nexgetalkclass5.app.voicemail.UserVoiceMailDetails;

import com.android.volley.VolleyError;

import org.json.JSONException;

/**
 * One method per outcome: success, failure with status and message, JSON parse error, and
 * request network error.
 */
public interface DownloadUserVoiceMailDetailsListener {
    void downloadUserVoiceMailDetailsSuccessResponse(UserVoiceMailDetails userVoiceMailDetails);
    void downloadUserVoiceMailDetailsFailureResponse(String status, String message);
    void downloadUserVoiceMailDetailsJsonExceptionResponse(JSONException error);
    void downloadUserVoiceMailDetailsRequestNetworkError(String response, VolleyError error);
}
