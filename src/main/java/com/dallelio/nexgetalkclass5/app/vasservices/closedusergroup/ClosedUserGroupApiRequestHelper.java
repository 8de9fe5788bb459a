/*
 * Requests the closed user group view from the server and turns its JSON reply into one call on a
 * ClosedUserGroupApiResponseListener. The constructor builds the URL once. Each request gets a new
 * inner listener that serves as both the reply and the error callback and forwards to the caller's
 * listener. onResponse reads status and statusCode first, then either the records or the failure
 * message.
 */
package com.dallelio.nexgetalkclass5.app.vasservices.closedusergroup;

import android.content.Context;

import com.dallelio.nexgetalkclass5.app.network.VolleyManager;
import com.dallelio.nexgetalkclass5.app.vasservices.VasSuccessRecordDetails;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utility.AndroidLogger;

/**
 * Builds the closed user group view request and relays its JSON reply to a
 * ClosedUserGroupApiResponseListener. Only a view request exists here.
 */
public class ClosedUserGroupApiRequestHelper
{
	private String viewURL;
	private String TAG = "Closed User Group";

	/**
	 * With baseURL "B" and parameters "P", the view URL is "BviewClosedUserGroupNumberPCUG".
	 */
	public ClosedUserGroupApiRequestHelper(String baseURL, String parameters)
	{
		viewURL = baseURL + "viewClosedUserGroupNumber" + parameters + "CUG";
	}

	public void requestToGetClosedUserGroupDetails(final Context context, ClosedUserGroupApiResponseListener closedUserGroupApiResponseListener)
	{
		try
		{
			AndroidLogger.log( 1, TAG, "View");

			ClosedUserGroupVolleyApiResponseListener listener = new ClosedUserGroupVolleyApiResponseListener(closedUserGroupApiResponseListener);
			// The same object is passed twice, once as the success listener and once as the error
			// listener.
			VolleyManager.getInstance(context).createJsonObjectRequestAndAddRequest(context, viewURL, listener, listener, "CUG View");
		}
		catch (Exception e)
		{
			// Failures while building or queuing the request are only logged, and the caller's
			// listener gets no call.
			AndroidLogger.error( 1, TAG, " view()", e);
		}
	}

	class ClosedUserGroupVolleyApiResponseListener implements Response.ErrorListener, Response.Listener<JSONObject>
	{
		ClosedUserGroupApiResponseListener closedUserGroupApiResponseListener;

		ClosedUserGroupVolleyApiResponseListener(ClosedUserGroupApiResponseListener closedUserGroupApiResponseListener)
		{
			this.closedUserGroupApiResponseListener = closedUserGroupApiResponseListener;
		}

		@Override
		public void onErrorResponse(VolleyError error)
		{
			AndroidLogger.error( 1, TAG, "Network Error while closed user group" + error.getMessage(), error);
			closedUserGroupApiResponseListener.closedUserGroupRequestNetworkError(error);
		}

		@Override
		public void onResponse(JSONObject response)
		{
			try
			{
				AndroidLogger.log( 1, TAG, "View response " + response);

				// getString and getInt throw JSONException when a key is missing, so a reply
				// without status or statusCode ends in closedUserGroupJsonException.
				String status = response.getString("status");
				int statusCode = response.getInt("statusCode");

				if (status.equals("success") && statusCode == 200)
				{
					// A success reply must carry both totalRecords and records, or it is reported
					// as a JSON exception. totalRecords is passed on as sent and is not counted
					// from the array.
					int totalRecords = response.getInt("totalRecords");
					JSONArray records = response.getJSONArray("records");
					closedUserGroupApiResponseListener.closedUserGroupApiSuccessResponse(new VasSuccessRecordDetails(totalRecords, records, status, statusCode));
				}
				else if (status.equals("failure"))
				{
					// A failure reply without a "message" key also goes to the JSON exception
					// path.
					closedUserGroupApiResponseListener.closedUserGroupFailureResponse(status, statusCode, response.getString("message"));
				}
			}
			catch (JSONException e)
			{
				AndroidLogger.error( 1, TAG, "JSONException while closed user group" + e.getMessage(), e);
				closedUserGroupApiResponseListener.closedUserGroupJsonException(e);
			}
		}
	}
}
