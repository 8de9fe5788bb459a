/*
 * Callbacks through which DirectInwardDialingApiRequestHelper reports one view request: a network
 * error, a success body, a JSON parsing error, or a failure body with its status, code and
 * message.
 */
package com.dallelio.nexgetalkclass5.app.vasservices.directinwarddialing;

import com.dallelio.nexgetalkclass5.app.vasservices.VasSuccessRecordDetails;

import com.android.volley.VolleyError;

import org.json.JSONException;

public interface DirectInwardDialingApiResponseListener
{
	void directInwardDialingRequestNetworkError(VolleyError error);
	void directInwardDialingSuccessResponse(VasSuccessRecordDetails vasSuccessRecordDetails);
	void directInwardDialingJsonException(JSONException e);
	void directInwardDialingFailureResponse(String status, int statusCode, String message);
}
