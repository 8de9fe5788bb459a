package com.dallelio.nexgetalkclass5.app.vasservices.callblock;

import com.dallelio.nexgetalkclass5.app.vasservices.VasRequestType;
import com.dallelio.nexgetalkclass5.app.vasservices.VasSuccessRecordDetails;

import com.android.volley.VolleyError;

import org.json.JSONException;

/**
 * Results of call block view, update and delete requests. Each method receives the request type,
 * letting one listener serve all three. Status values other than success or failure trigger no
 * method.
 */
public interface CallBlockApiResponseListener{
	
	// This method will be called only for successful responses.
    public void callBlockSuccessResponse(VasSuccessRecordDetails vasRecordDetails, VasRequestType vasRequestType);
	
    // This method will be called when failure response is received.
    public void callBlockFailureResponse(String response, int statusCode, String failureReason ,VasRequestType vasRequestType);

    // This method will be called when JSONException occurred.
    public void callBlockJsonException(JSONException jsonError, VasRequestType vasRequestType);
    
    // This method will be called when network or server error.
    public void callBlockRequestNetworkError(VolleyError volleyError, VasRequestType vasRequestType);

}
