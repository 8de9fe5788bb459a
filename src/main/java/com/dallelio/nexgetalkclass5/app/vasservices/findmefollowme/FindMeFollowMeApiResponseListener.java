/*
 * Callbacks through which FindMeFollowMeApiRequestHelper reports a view, update or delete: a
 * network error, a parsed success, a JSON parsing error, or a failure body. Each carries the
 * VasRequestType, so one implementation can tell the three operations apart.
 */
package com.dallelio.nexgetalkclass5.app.vasservices.findmefollowme;

import com.dallelio.nexgetalkclass5.app.vasservices.VasRequestType;
import com.dallelio.nexgetalkclass5.app.vasservices.VasSuccessRecordDetails;

import com.android.volley.VolleyError;

import org.json.JSONException;

public interface FindMeFollowMeApiResponseListener
{
	void FindMeFollowMeRequestNetworkError(VolleyError error, VasRequestType vasRequestType);
	void FindMeFollowMeSuccessResponse(VasSuccessRecordDetails vasSuccessRecordDetails, VasRequestType vasRequestType);
	void FindMeFollowMeJsonException(JSONException e, VasRequestType vasRequestType);
	void FindMeFollowMeFailureResponse(String status, int statusCode, String message, VasRequestType vasRequestType);
}
