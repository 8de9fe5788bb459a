package com.dallelio.nexgetalkclass5.app.vasservices.callforward;

import com.dallelio.nexgetalkclass5.app.vasservices.VasSuccessRecordDetails;

import com.android.volley.VolleyError;

import org.json.JSONException;

/**
 * Results of call forward view, enable and disable requests. Status values other than success
 * or failure trigger no method.
 */
public interface CallForwardApiResponseListener {

	// The CFU, CFB and CFNR records, in that order.
	public void callForwardViewSuccessResponse(VasSuccessRecordDetails vasSuccessRecordDetails);

	public void callForwardEnableSuccessResponse(String response, String status, int statusCode);

	public void callForwardDisableSuccessResponse(String response, String status, int statusCode);

	// This method will be called when failure response is received.
	public void callForwardFailureResponse(String response, int statusCode, String errorMessage, CallForwardRequestType callForwardRequestType);

	// This method will be called when JSONException occurred.
	public void callForwardJsonException(JSONException jsonError, CallForwardRequestType callForwardRequestType);

	// This method will be called when network or server error.
	public void callForwardRequestNetworkError(VolleyError volleyError, CallForwardRequestType callForwardRequestType);
}
