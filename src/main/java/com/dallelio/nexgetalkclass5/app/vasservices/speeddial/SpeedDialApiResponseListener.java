/*
 * Callbacks through which SpeedDialApiRequestHelper reports a speed dial view, update or delete: a
 * success, a network error, a JSON parsing error, or a failure body, each tagged with its
 * VasRequestType.
 */
package com.dallelio.nexgetalkclass5.app.vasservices.speeddial;

import com.dallelio.nexgetalkclass5.app.vasservices.VasRequestType;
import com.dallelio.nexgetalkclass5.app.vasservices.VasSuccessRecordDetails;

import com.android.volley.VolleyError;

import org.json.JSONException;

public interface SpeedDialApiResponseListener
{
	void speedDialSuccessResponse(VasSuccessRecordDetails vasSuccessRecordDetails, VasRequestType vasRequestType);
	void speedDialRequestNetworkError(VolleyError error, VasRequestType vasRequestType);
	void speedDialJsonException(JSONException e, VasRequestType vasRequestType);
	void speedDialFailureResponse(String status, int statusCode, String message, VasRequestType vasRequestType);
}
