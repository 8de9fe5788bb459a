/*
 * Views, updates and deletes an account's speed dial numbers with JSON requests queued on
 * VolleyManager, and reports each result to a SpeedDialApiResponseListener along with its
 * VasRequestType. The constructor fixes the view URL and sets bare update and delete URLs. Each
 * update or delete call rebuilds its URL from the base URL, the "SPD"-suffixed parameter string
 * and a fresh query string. Every request goes through callSpeedDialApi, whose per-request adapter
 * forwards network errors to the listener and passes bodies to processSuccessResponse for parsing.
 */
package com.dallelio.nexgetalkclass5.app.vasservices.speeddial;

import android.content.Context;

import com.dallelio.nexgetalkclass5.app.network.VolleyManager;
import com.dallelio.nexgetalkclass5.app.vasservices.VasRequestType;
import com.dallelio.nexgetalkclass5.app.vasservices.VasSuccessRecordDetails;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utility.AndroidLogger;

public class SpeedDialApiRequestHelper
{
	private String baseURL;
	/**
	 * deleteURL and updateURL hold the URL of the latest delete or update request and are replaced
	 * on each such call.
	 */
	private String deleteURL;
	private String updateURL;
	private String viewURL;
	private String opcode_Username_Password_ServiceID;
	private String TAG = "Speed Dial";

	/**
	 * opcode_Username_Password_ServiceID must be set before the URL setters, which read it. With
	 * baseURL "B/" and parameters "X", the view URL is "B/viewSpeedDialNumberXSPD".
	 */
	public SpeedDialApiRequestHelper(String baseURL, String parameters)
	{
		setBaseURL(baseURL);
		setOpcode_Username_Password_ServiceID(parameters + "SPD");
		setViewURL(baseURL + "viewSpeedDialNumber" + opcode_Username_Password_ServiceID);
		setDeleteURL("");
		setUpdateURL("");
	}

	private String getViewURL()
	{
		return viewURL;
	}

	private String getDeleteURL()
	{
		return deleteURL;
	}

	private String getUpdateURL()
	{
		return updateURL;
	}

	private String getBaseURL()
	{
		return baseURL;
	}

	private String getOpcode_Username_Password_ServiceID()
	{
		return opcode_Username_Password_ServiceID;
	}

	private void setBaseURL(String baseURL)
	{
		this.baseURL = baseURL;
	}

	private void setOpcode_Username_Password_ServiceID(String opcode_Username_Password_ServiceID)
	{
		this.opcode_Username_Password_ServiceID = opcode_Username_Password_ServiceID;
	}

	private void setViewURL(String viewURL)
	{
		this.viewURL = viewURL;
	}

	/**
	 * Rebuilds from scratch: for base "B/" and parameters "X", the argument "&SPDNumbers=5" gives
	 * "B/updateSpeedDialNumberXSPD&SPDNumbers=5".
	 */
	private void setUpdateURL(String speedDialNoToUpdateString)
	{
		this.updateURL = getBaseURL() + "updateSpeedDialNumber" + getOpcode_Username_Password_ServiceID() + speedDialNoToUpdateString;
	}

	/**
	 * Passing "" restores the bare delete endpoint, as the constructor does.
	 */
	private void setDeleteURL(String speedDialNoToDeleteString)
	{
		this.deleteURL = baseURL + "deleteSpeedDialNumber" + opcode_Username_Password_ServiceID + speedDialNoToDeleteString;
	}

	/**
	 * Holds the caller's listener and the request type for one request, serves as both the success
	 * and the error listener, and reads the outer TAG.
	 */
	private class SpeedDialVolleyApiResponseListener implements Response.ErrorListener, Response.Listener<JSONObject>
	{
		SpeedDialApiResponseListener speedDialApiResponseListener;
		VasRequestType vasRequestType;

		SpeedDialVolleyApiResponseListener(SpeedDialApiResponseListener speedDialApiResponseListener, VasRequestType speedDialServiceType)
		{
			this.speedDialApiResponseListener = speedDialApiResponseListener;
			vasRequestType = speedDialServiceType;
		}

		@Override
		public void onErrorResponse(VolleyError error)
		{
			AndroidLogger.error( 1, TAG, "Speed Dial Error " + vasRequestType, error);
			speedDialApiResponseListener.speedDialRequestNetworkError(error, vasRequestType);
		}

		@Override
		public void onResponse(JSONObject response)
		{
			processSuccessResponse(response, vasRequestType, speedDialApiResponseListener);
		}
	}

	/**
	 * Returns at once, and the outcome comes later through the listener. An exception while
	 * queuing is only logged, which leaves the listener uncalled.
	 */
	public void requestToGetSpeedDialDetails(final Context context, SpeedDialApiResponseListener speedDialApiResponseListener)
	{
		try
		{
			// The full URL carries the user's credentials, so only the base URL is logged
			AndroidLogger.log( 1, TAG, "View " + getBaseURL());

			callSpeedDialApi(context, speedDialApiResponseListener, VasRequestType.View, getViewURL(), "Speed Dial View");
		}
		catch (Exception e)
		{
			AndroidLogger.error( 1, TAG, "view()", e);
			e.printStackTrace();
		}
	}

	/**
	 * Both arrays must be non-null, and vpnFlagToDelete must be no longer than
	 * speedDialNoToDeleteArray, because the flag loop indexes the number array. The string
	 * building sits outside the try, so these errors reach the caller.
	 */
	public void requestToDeleteSpeedDialDetails(final Context context, SpeedDialApiResponseListener speedDialApiResponseListener, String[] speedDialNoToDeleteArray, String[] vpnFlagToDelete)
	{
		StringBuilder speedDialNoToDeleteString = new StringBuilder();

		for (String aSpeedDialNoToDeleteArray : speedDialNoToDeleteArray)
		{
			// Only null entries are skipped; other values, even empty strings, are appended
			// without encoding.
			if (aSpeedDialNoToDeleteArray != null)
			{
				speedDialNoToDeleteString.append("&SPDNumbers=").append(aSpeedDialNoToDeleteArray);
			}
		}

		for (int aVpnFlagToDeleteNumber = 0; aVpnFlagToDeleteNumber < vpnFlagToDelete.length; aVpnFlagToDeleteNumber++)
		{
			// Flags stay paired with numbers by position: numbers {"2", null} and flags {"Y", "N"}
			// give "&SPDNumbers=2&deleteSPD=Y", dropping the flag whose number was null.
			if (speedDialNoToDeleteArray[aVpnFlagToDeleteNumber] != null)
			{
				speedDialNoToDeleteString.append("&deleteSPD=").append(vpnFlagToDelete[aVpnFlagToDeleteNumber]);
			}
		}

		setDeleteURL(speedDialNoToDeleteString.toString());

		try
		{
			AndroidLogger.log( 1, TAG, "delete " + getBaseURL());

			callSpeedDialApi(context, speedDialApiResponseListener, VasRequestType.Delete, getDeleteURL(), "Speed Dial Delete");
		}
		catch (Exception ex)
		{
			AndroidLogger.error( 1, TAG, "delete()", ex);
			ex.printStackTrace();
		}
	}

	/**
	 * An array holding only nulls leaves the bare update endpoint, and that URL is still
	 * requested.
	 */
	public void requestToUpdateSpeedDialDetails(final Context context, SpeedDialApiResponseListener speedDialApiResponseListener, String[] speedDialNoToUpdateArray)
	{
		StringBuilder speedDialNoToUpdateString = new StringBuilder();

		for (String aSpeedDialNoToUpdateArray : speedDialNoToUpdateArray)
		{
			if (aSpeedDialNoToUpdateArray != null)
			{
				speedDialNoToUpdateString.append("&SPDNumbers=").append(aSpeedDialNoToUpdateArray);
			}
		}

		setUpdateURL(speedDialNoToUpdateString.toString());

		try
		{
			AndroidLogger.log( 1, TAG, "update " + getBaseURL());

			callSpeedDialApi(context, speedDialApiResponseListener, VasRequestType.Update, getUpdateURL(), "Speed Dial Update");
		}
		catch (Exception ex)
		{
			AndroidLogger.error( 1, TAG, "update()", ex);
			ex.printStackTrace();
		}
	}

	/**
	 * The single path for all three operations: it wraps the listener in a new adapter and queues
	 * the request under the given tag.
	 */
	private void callSpeedDialApi(final Context context, SpeedDialApiResponseListener speedDialApiResponseListener, VasRequestType vasRequestType, String speedDialApiUrl, String speedDialApiRequestTag)
	{
		SpeedDialVolleyApiResponseListener speedDialVolleyApiResponseListener = new SpeedDialVolleyApiResponseListener(speedDialApiResponseListener, vasRequestType);
		VolleyManager.getInstance(context).createJsonObjectRequestAndAddRequest(context, speedDialApiUrl, speedDialVolleyApiResponseListener, speedDialVolleyApiResponseListener, speedDialApiRequestTag);
	}

	/**
	 * Turns one body into at most one listener call; any missing key or wrongly typed value leads
	 * to speedDialJsonException.
	 */
	private void processSuccessResponse(JSONObject response, VasRequestType vasRequestType, SpeedDialApiResponseListener speedDialApiResponseListener)
	{
		try
		{
			AndroidLogger.log( 1, TAG, vasRequestType.toString() + " response " + response);

			String status = response.getString("status");
			int statusCode = response.getInt("statusCode");

			String message = null;

			// Update and delete replies, and every failure, must carry "message". Only a
			// successful view may omit it; a successful update or delete without it is reported as
			// a JSON exception.
			if (status.equals("failure") || vasRequestType != VasRequestType.View)
			{
				message = response.getString("message");
			}

			// A body with status "success" but a statusCode other than 200 reaches no callback,
			// and so does a status that is neither "success" nor "failure".
			if (status.equals("success") && statusCode == 200)
			{
				// totalRecords and records are required on success; if either is missing, the
				// response goes to the catch.
				int totalRecords = response.getInt("totalRecords");
				JSONArray records = response.getJSONArray("records");

				VasSuccessRecordDetails vasSuccessRecordDetails;

				// Only update and delete results keep the server's message in
				// VasSuccessRecordDetails.
				if (vasRequestType == VasRequestType.View)
				{
					vasSuccessRecordDetails = new VasSuccessRecordDetails(totalRecords, records, status, statusCode);
				}
				else
				{
					vasSuccessRecordDetails = new VasSuccessRecordDetails(totalRecords, records, message, status, statusCode);
				}

				speedDialApiResponseListener.speedDialSuccessResponse(vasSuccessRecordDetails, vasRequestType);
			}
			else if (status.equals("failure"))
			{
				speedDialApiResponseListener.speedDialFailureResponse(status, statusCode, message, vasRequestType);
			}
		}
		catch (JSONException e)
		{
			AndroidLogger.error( 1, TAG, "JSONException while speed dial" + vasRequestType.toString() + e.getMessage(), e);
			speedDialApiResponseListener.speedDialJsonException(e, vasRequestType);
		}
	}
}
