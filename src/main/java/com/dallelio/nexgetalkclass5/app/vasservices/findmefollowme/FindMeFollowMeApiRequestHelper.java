/*
 * Views, updates and deletes an account's Find Me Follow Me numbers with JSON requests queued on
 * VolleyManager. Each outcome goes to a FindMeFollowMeApiResponseListener together with its
 * VasRequestType. The view URL is fixed at construction. The update and delete URLs are rebuilt on
 * each request by appending a query string of numbers to the base URL and the suffixed parameter
 * string. All three public request methods go through callFindMeFollowMeApi, whose per-request
 * adapter forwards network errors directly and sends response bodies to processSuccessResponse.
 * The update and delete URL fields keep the last query string built until the next such request.
 */
package com.dallelio.nexgetalkclass5.app.vasservices.findmefollowme;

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

public class FindMeFollowMeApiRequestHelper
{
	private String baseUrl;
	private String parameterUrl;
	private String viewURL = "";
	private String updateURL = "";
	private String deleteURL = "";
	private String TAG = "Find Me Follow Me";

	/**
	 * setParameterUrl must come first, because the URL setters read it. With baseUrl "B/" and
	 * parameters "X", the view URL is "B/viewFindMeFollowMeNumberXFMFM". The empty-argument calls give
	 * update and delete URLs with no numbers yet.
	 */
	public FindMeFollowMeApiRequestHelper(String baseUrl, String parameters)
	{
		setBaseUrl(baseUrl);
		setParameterUrl(parameters + "FMFM");
		setViewURL(baseUrl + "viewFindMeFollowMeNumber" + parameterUrl);
		setDeleteURL("");
		setUpdateURL("");
	}

	private void setParameterUrl(String parameterUrl)
	{
		this.parameterUrl = parameterUrl;
	}

	private void setViewURL(String viewURL)
	{
		this.viewURL = viewURL;
	}

	public String getBaseUrl()
	{
		return baseUrl;
	}

	private void setBaseUrl(String baseUrl)
	{
		this.baseUrl = baseUrl;
	}

	public String getParameterUrl()
	{
		return parameterUrl;
	}

	private String getViewURL()
	{
		return viewURL;
	}

	private String getUpdateURL()
	{
		return updateURL;
	}

	private String getDeleteURL()
	{
		return deleteURL;
	}

	/**
	 * Rebuilds the whole URL from the base and parameter string each time, so numbers from an
	 * earlier call never carry over; an argument of "" gives the bare endpoint.
	 */
	private void setUpdateURL(String numbers)
	{
		updateURL = getBaseUrl() + "updateFindMeFollowMe" + getParameterUrl() + numbers;
	}

	/**
	 * With base "B/", parameters "X" and numbers "&FMFMNumbers=111", the result is
	 * "B/deleteFMFMNoXFMFM&FMFMNumbers=111".
	 */
	private void setDeleteURL(String numbers)
	{
		deleteURL = getBaseUrl() + "deleteFMFMNo" + getParameterUrl() + numbers;
	}

	/**
	 * Returns at once, and the outcome arrives later through the listener. An exception while
	 * queuing is only logged, so in that case the listener hears nothing.
	 */
	public void requestToGetFindMeFollowMeDetails(final Context context, FindMeFollowMeApiResponseListener findMeFollowMeApiResponseListener)
	{
		try
		{
			// The full URL carries the user's credentials, so only the base URL is logged
			AndroidLogger.log( 1, TAG, "View " + getBaseUrl());

			callFindMeFollowMeApi(context, findMeFollowMeApiResponseListener, VasRequestType.View, getViewURL(), "FindMeFollowMe View");
		}
		catch (Exception e)
		{
			AndroidLogger.error( 1, TAG, "view()", e);
			e.printStackTrace();
		}
	}

	/**
	 * Both arrays must be non-null: they are walked outside the try, so a null array throws to the
	 * caller. Numbers and flags are appended as two separate runs and are not paired by index.
	 */
	public void requestToDeleteFindMeFollowMeDetails(final Context context, FindMeFollowMeApiResponseListener findMeFollowMeApiResponseListener, String[] findMeFollowMeNoToDeleteArray, String[] vpnFlagToDelete)
	{
		StringBuilder findMeFollowMeNoToDeleteString = new StringBuilder();

		for (String aFindMeFollowMeNoToDeleteArray : findMeFollowMeNoToDeleteArray)
		{
			// Null entries and the literal "No Records" are dropped, so numbers {"111", null, "No
			// Records"} yield only "&FMFMNumbers=111".
			if (aFindMeFollowMeNoToDeleteArray != null && !aFindMeFollowMeNoToDeleteArray.equals("No Records"))
			{
				findMeFollowMeNoToDeleteString.append("&FMFMNumbers=").append(aFindMeFollowMeNoToDeleteArray);
			}
		}

		// Every flag is appended without filtering, so flags {"Y", "N"} add
		// "&deletedFMFM=Y&deletedFMFM=N" even when fewer numbers survived; a null flag becomes the
		// text "null" through StringBuilder.
		for (String aVpnFlagToDeleteArray : vpnFlagToDelete)
		{
			findMeFollowMeNoToDeleteString.append("&deletedFMFM=").append(aVpnFlagToDeleteArray);
		}

		// Values go into the URL as given, without encoding, so they must already be valid query
		// text.
		setDeleteURL(findMeFollowMeNoToDeleteString.toString());

		try
		{
			AndroidLogger.log( 1, TAG, "Delete " + getBaseUrl());

			callFindMeFollowMeApi(context, findMeFollowMeApiResponseListener, VasRequestType.Delete, getDeleteURL(), "FindMeFollowMe Delete");
		}
		catch (Exception ex)
		{
			AndroidLogger.error( 1, TAG, "delete()", ex);
			ex.printStackTrace();
		}
	}

	/**
	 * Filters numbers the same way as delete but sends no flags. An array holding only null or "No
	 * Records" entries leaves the bare update endpoint, and that URL is still requested.
	 */
	public void requestToUpdateFindMeFollowMeDetails(final Context context, FindMeFollowMeApiResponseListener findMeFollowMeApiResponseListener, String[] findMeFollowMeNoToAddArray)
	{
		StringBuilder findMeFollowMeNoToAddString = new StringBuilder();

		for (String aFindMeFollowMeNoToAddArray : findMeFollowMeNoToAddArray)
		{
			if (aFindMeFollowMeNoToAddArray != null && !aFindMeFollowMeNoToAddArray.equals("No Records"))
			{
				findMeFollowMeNoToAddString.append("&FMFMNumbers=").append(aFindMeFollowMeNoToAddArray);
			}
		}

		setUpdateURL(findMeFollowMeNoToAddString.toString());

		try
		{
			AndroidLogger.log( 1, TAG, "update " + getBaseUrl());

			callFindMeFollowMeApi(context, findMeFollowMeApiResponseListener, VasRequestType.Update, getUpdateURL(), "FindMeFollowMe Update");
		}
		catch (Exception ex)
		{
			AndroidLogger.error( 1, TAG, "update()", ex);
			ex.printStackTrace();
		}
	}

	/**
	 * Each request gets one adapter that remembers the listener and the request type, and
	 * VolleyManager receives it as both the success and the error listener.
	 */
	private void callFindMeFollowMeApi(final Context context, FindMeFollowMeApiResponseListener findMeFollowMeApiResponseListener, VasRequestType vasRequestType, String url, String tag)
	{
		FindMeFollowMeVolleyApiResponseListener findMeFollowMeVolleyApiResponseListener = new FindMeFollowMeVolleyApiResponseListener(findMeFollowMeApiResponseListener, vasRequestType);
		VolleyManager.getInstance(context).createJsonObjectRequestAndAddRequest(context, url, findMeFollowMeVolleyApiResponseListener, findMeFollowMeVolleyApiResponseListener, tag);
	}

	class FindMeFollowMeVolleyApiResponseListener implements Response.ErrorListener, Response.Listener<JSONObject>
	{
		FindMeFollowMeApiResponseListener findMeFollowMeApiResponseListener;
		VasRequestType vasRequestType;

		FindMeFollowMeVolleyApiResponseListener(FindMeFollowMeApiResponseListener findMeFollowMeApiResponseListener, VasRequestType vasRequestType)
		{
			this.vasRequestType = vasRequestType;
			this.findMeFollowMeApiResponseListener = findMeFollowMeApiResponseListener;
		}

		@Override
		public void onResponse(JSONObject response)
		{
			processSuccessResponse(response, vasRequestType, findMeFollowMeApiResponseListener);
		}

		@Override
		public void onErrorResponse(VolleyError error)
		{
			AndroidLogger.error( 1, TAG, "Network Error while call bar" + vasRequestType.toString() + error.getMessage(), error);
			findMeFollowMeApiResponseListener.FindMeFollowMeRequestNetworkError(error, vasRequestType);
		}
	}

	/**
	 * Parses the body for any request type and ends in at most one listener call. A missing key or
	 * a mistyped value is logged and reported through FindMeFollowMeJsonException.
	 */
	private void processSuccessResponse(JSONObject response, VasRequestType vasRequestType, FindMeFollowMeApiResponseListener findMeFollowMeApiResponseListener)
	{
		try
		{
			AndroidLogger.log( 1, TAG, vasRequestType.toString() + " response " + response);

			String status = response.getString("status");
			int statusCode = response.getInt("statusCode");

			String message = null;

			// "message" is required on every failure and on every update or delete reply. A
			// successful update without it is therefore reported as a JSON exception, while a
			// successful view may omit it.
			if (status.equals("failure") || vasRequestType != VasRequestType.View)
			{
				message = response.getString("message");
			}

			// Only status "success" with statusCode 200 counts as success; "success" with 500
			// matches neither branch, and no callback runs.
			if (status.equals("success") && statusCode == 200)
			{
				int totalRecords = response.getInt("totalRecords");
				JSONArray records = response.getJSONArray("records");

				VasSuccessRecordDetails vasSuccessRecordDetails;

				// View results use the constructor without a message, while update and delete
				// results carry the server's message.
				if (vasRequestType == VasRequestType.View)
				{
					vasSuccessRecordDetails = new VasSuccessRecordDetails(totalRecords, records, status, statusCode);
				}
				else
				{
					vasSuccessRecordDetails = new VasSuccessRecordDetails(totalRecords, records, message, status, statusCode);
				}

				findMeFollowMeApiResponseListener.FindMeFollowMeSuccessResponse(vasSuccessRecordDetails, vasRequestType);
			}
			else if (status.equals("failure"))
			{
				findMeFollowMeApiResponseListener.FindMeFollowMeFailureResponse(status, statusCode, message, vasRequestType);
			}
		}
		catch (JSONException e)
		{
			AndroidLogger.error( 1, TAG, "JSONException while call bar" + vasRequestType.toString() + e.getMessage(), e);
			findMeFollowMeApiResponseListener.FindMeFollowMeJsonException(e, vasRequestType);
		}
	}
}
