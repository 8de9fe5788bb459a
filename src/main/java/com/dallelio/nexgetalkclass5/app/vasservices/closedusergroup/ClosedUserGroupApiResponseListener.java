package com.dallelio.nexgetalkclass5.app.vasservices.closedusergroup;

import com.dallelio.nexgetalkclass5.app.vasservices.VasSuccessRecordDetails;

import com.android.volley.VolleyError;

import org.json.JSONException;

/**
 * These are the outcomes of the closed user group view request. A reply that is neither success
 * with code 200 nor failure triggers none of them.
 */
public interface ClosedUserGroupApiResponseListener
{
	void closedUserGroupApiSuccessResponse(VasSuccessRecordDetails vasSuccessRecordDetails);
	void closedUserGroupFailureResponse(String status, int statusCode, String message);
	void closedUserGroupJsonException(JSONException e);
	void closedUserGroupRequestNetworkError(VolleyError error);
}
