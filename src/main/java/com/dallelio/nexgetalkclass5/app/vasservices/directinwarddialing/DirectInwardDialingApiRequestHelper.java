/*
 * Requests the Direct Inward Dialing records of one account and hands the outcome to a
 * DirectInwardDialingApiResponseListener. The constructor fixes the view URL from a base URL and a
 * parameter string. requestToGetDirectInwardDialingDetails then passes that URL to VolleyManager
 * with a fresh inner adapter that is both the success and the error listener. The adapter turns a
 * network error, a success body, a failure body or a body missing expected fields into at most one
 * callback. No field changes after construction, so one helper can repeat the request.
 */
package com.dallelio.nexgetalkclass5.app.vasservices.directinwarddialing;

import android.content.Context;

import com.dallelio.nexgetalkclass5.app.network.VolleyManager;
import com.dallelio.nexgetalkclass5.app.vasservices.VasSuccessRecordDetails;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utility.AndroidLogger;

public class DirectInwardDialingApiRequestHelper
{
	private String baseURL;
	/**
	 * Both values are set once in the constructor; the suffixed parameter string is what follows
	 * the endpoint name in the URL.
	 */
	private String viewURL = "", opcode_Username_Password_ServiceID;
	private String TAG = "Direct Inward Dialing";

	/**
	 * The view URL is fixed once here. With baseURL "B/" and parameters "X", the view URL is
	 * "B/viewFindMeFollowMeNumberXDID". No separator is inserted, so baseURL must already end with
	 * one.
	 */
	public DirectInwardDialingApiRequestHelper(String baseURL, String parameters)
	{
		setBaseURL(baseURL);
		setOpcode_Username_Password_ServiceID(parameters + "DID");
		setViewURL(baseURL + "viewFindMeFollowMeNumber" + opcode_Username_Password_ServiceID);
	}

	private void setViewURL(String viewURL)
	{
		this.viewURL = viewURL;
	}

	public String getBaseURL()
	{
		return baseURL;
	}

	private String getViewURL()
	{
		return viewURL;
	}

	private void setBaseURL(String baseURL)
	{
		this.baseURL = baseURL;
	}

	public String getOpcode_Username_Password_ServiceID()
	{
		return opcode_Username_Password_ServiceID;
	}

	private void setOpcode_Username_Password_ServiceID(String opcode_Username_Password_ServiceID)
	{
		this.opcode_Username_Password_ServiceID = opcode_Username_Password_ServiceID;
	}

	/**
	 * Returns at once, and the result arrives later through the listener. If building or queuing
	 * the request throws, the exception is only logged here and the listener is never called.
	 */
	public void requestToGetDirectInwardDialingDetails(final Context context, DirectInwardDialingApiResponseListener directInwardDialingApiResponseListener)
	{
		try
		{
			// The full URL carries the user's credentials, so only the base URL is logged
			AndroidLogger.log( 1, TAG, "View " + getBaseURL());

			// A new adapter for each call keeps each response tied to the listener passed with
			// that call.
			DirectInwardDialingVolleyApiResponseListener directInwardDialingVolleyApiResponseListener = new DirectInwardDialingVolleyApiResponseListener(directInwardDialingApiResponseListener);
			VolleyManager.getInstance(context).createJsonObjectRequestAndAddRequest(context, getViewURL(), directInwardDialingVolleyApiResponseListener, directInwardDialingVolleyApiResponseListener, "DID View");
		}
		catch (Exception e)
		{
			AndroidLogger.error( 1, TAG, " view()", e);
			e.printStackTrace();
		}
	}

	class DirectInwardDialingVolleyApiResponseListener implements Response.ErrorListener, Response.Listener<JSONObject>
	{
		DirectInwardDialingApiResponseListener directInwardDialingApiResponseListener;

		DirectInwardDialingVolleyApiResponseListener(DirectInwardDialingApiResponseListener directInwardDialingApiResponseListener)
		{
			this.directInwardDialingApiResponseListener = directInwardDialingApiResponseListener;
		}

		@Override
		public void onErrorResponse(VolleyError error)
		{
			AndroidLogger.error( 1, TAG, "Network Error while call bar" + error.getMessage(), error);
			directInwardDialingApiResponseListener.directInwardDialingRequestNetworkError(error);
		}

		@Override
		public void onResponse(JSONObject response)
		{
			try
			{
				AndroidLogger.log( 1, TAG, "View response " + response);

				String status = response.getString("status");
				int statusCode = response.getInt("statusCode");

				// Both checks must pass. A body with status "success" but statusCode 201 reaches
				// neither branch, and so does any status other than "success" and "failure", so no
				// callback runs.
				if (status.equals("success") && statusCode == 200)
				{
					// totalRecords and records are required on success; if either is missing, the
					// response goes to the catch below.
					int totalRecords = response.getInt("totalRecords");
					JSONArray records = response.getJSONArray("records");

					VasSuccessRecordDetails vasSuccessRecordDetails = new VasSuccessRecordDetails(totalRecords, records, status, statusCode);
					directInwardDialingApiResponseListener.directInwardDialingSuccessResponse(vasSuccessRecordDetails);

				}
				else if (status.equals("failure"))
				{
					// A failure body without a "message" key throws here and is reported through
					// the JSON-exception callback instead.
					String message = response.getString("message");
					directInwardDialingApiResponseListener.directInwardDialingFailureResponse(status, statusCode, message);
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				directInwardDialingApiResponseListener.directInwardDialingJsonException(e);
			}
		}
	}
}
