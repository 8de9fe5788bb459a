package com.dallelio.nexgetalkclass5.app.vasservices.callbar;

import com.dallelio.nexgetalkclass5.app.vasservices.VasRequestType;
import com.dallelio.nexgetalkclass5.app.vasservices.VasSuccessRecordDetails;

import com.android.volley.VolleyError;

import org.json.JSONException;

/**
 * Results of call bar view, update and delete requests. Every method receives the request type, so
 * one listener can tell the three apart. Status values other than success or failure trigger no
 * method.
 */
public interface CallBarApiResponseListener {

    // This method will be called only for successful responses.
    public void callBarSuccessResponse(VasSuccessRecordDetails vasRecordDetails, VasRequestType vasRequestType);

    // This method will be called when failure response is received.
    public void callBarFailureResponse(String response, int statusCode, String failureReason ,VasRequestType vasRequestType);

    // This method will be called when JSONException occurred.
    public void callBarJsonException(JSONException jsonError, VasRequestType vasRequestType);

    // This method will be called when network or server error.
    public void callBarRequestNetworkError(VolleyError volleyError, VasRequestType vasRequestType);

}
