package com.dallelio.nexgetalkclass5.app.vasservices.basicvasapi;

import android.content.Context;

import com.dallelio.nexgetalkclass5.app.network.VolleyManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utility.AndroidLogger;

/**
 * Helper class to get the list of all services and to switch one service on or off.
 */
public class VasBasicApiRequestHelper {

	/**
	 * Every URL is baseUrl, then the endpoint name, then parameterUrl, then the service ID and, for
	 * a switch, "&enable=true|false". The services list sends no service ID.
	 */
	private String baseUrl;
	private String parameterUrl;

	/**
	 * Tag for class name
	 */
	private String TAG = "Vas Basic Api";

	/**
	 * constructor to set the base url
	 * @param url
	 * @param parameters
	 */
	public VasBasicApiRequestHelper(String url, String parameters) {
		baseUrl = url;
		parameterUrl = parameters;
	}

	/**
	 * Calls the api request
	 * @param context
	 * @param responseListener
	 * @param serviceID
	 * @param requestType
	 * @param url
	 */
	private void callVasBasicApiRequest(Context context, VasBasicApiResponseListener responseListener, String serviceID,
			VasBasicApiRequestType requestType, String url) {
		// Creating Api response listener
		VasBasicVolleyApiResponseListener vaslistener = new VasBasicVolleyApiResponseListener(responseListener, serviceID, requestType);
		// Creating request and adding it to queue
		VolleyManager.getInstance(context).createJsonObjectRequestAndAddRequest(context, url,
				vaslistener, vaslistener, "Vas " + requestType.toString());
	}

	/**
	 * Process response of api call
	 * @param jsonObject
	 * @param serviceID
	 * @param requestType
	 * @param responseListener
	 */
	private void processResponse(JSONObject jsonObject, String serviceID,
			VasBasicApiRequestType requestType, VasBasicApiResponseListener responseListener) {
		try {
			AndroidLogger.log(1, TAG, requestType.toString() + " response " + jsonObject );
			String status = jsonObject.getString("status");
			int statusCode = jsonObject.getInt("statusCode");
			boolean success = status.equals("success") && statusCode == 200;

			if(requestType == VasBasicApiRequestType.GetAllService) {
				// The records are read only on success. Any other status reaches the screen with
				// no records, and the screen tells the user.
				if(success)
					responseListener.getAllServicesSuccessResponse(jsonObject.getInt("totalRecords"),
							jsonObject.getJSONArray("records"), status, statusCode);
				else
					responseListener.getAllServicesSuccessResponse(0, new JSONArray(), status, statusCode);
			}
			else {
				String message = jsonObject.getString("message");
				// The service is on after the reply when an enable succeeded or a disable did not.
				boolean enabled = (requestType == VasBasicApiRequestType.EnableService) == success;
				responseListener.onSubscribeOrUnSubscribeResponseListener(String.valueOf(enabled), message, serviceID,
						requestType.toString(), status, statusCode);
			}

		} catch (JSONException e) {
			// Missing keys or wrong value types in the response land here.
			String msg = "JSONException while vas " + requestType.toString();
			AndroidLogger.error(1, TAG, msg + e.getMessage(), e);
			responseListener.vasBasicApiRequestJsonException(e, serviceID, requestType);
		}
	}

	/**
	 * Called for retrieving the list of all services
	 * @param context
	 * @param responseListener
	 */
	public void requestToGetAllServices(Context context, VasBasicApiResponseListener responseListener) {
		try {
			AndroidLogger.log(3, TAG, "get all services " + baseUrl);
			callVasBasicApiRequest(context, responseListener, "", VasBasicApiRequestType.GetAllService,
					baseUrl + "getAllServices" + parameterUrl);
		} catch (Exception e) {
			AndroidLogger.error(1, TAG, "getAll()", e);
		}
	}

	/**
	 * Called for switching a service on
	 * @param context
	 * @param responseListener
	 * @param serviceID
	 */
	public void requestToEnableService(Context context, VasBasicApiResponseListener responseListener, String serviceID) {
		try {
			AndroidLogger.log(3, TAG, "enable " + serviceID);
			callVasBasicApiRequest(context, responseListener, serviceID, VasBasicApiRequestType.EnableService,
					baseUrl + "subscribeService" + parameterUrl + serviceID + "&enable=true");
		} catch (Exception e) {
			AndroidLogger.error(1, TAG, "enable()", e);
		}
	}

	/**
	 * Called for switching a service off
	 * @param context
	 * @param responseListener
	 * @param serviceID
	 */
	public void requestToDisableService(Context context, VasBasicApiResponseListener responseListener, String serviceID) {
		try {
			AndroidLogger.log(3, TAG, "disable " + serviceID);
			callVasBasicApiRequest(context, responseListener, serviceID, VasBasicApiRequestType.DisableService,
					baseUrl + "subscribeService" + parameterUrl + serviceID + "&enable=false");
		} catch (Exception e) {
			AndroidLogger.error(1, TAG, "disable()", e);
		}
	}

	/**
	 * Class for volley api listener. Each request gets its own instance, which keeps that
	 * request's service ID and type.
	 */
	class VasBasicVolleyApiResponseListener implements Response.ErrorListener, Response.Listener<JSONObject> {

		VasBasicApiResponseListener vasBasicApiResponseListener;
		String serviceID;
		VasBasicApiRequestType requestType;

		VasBasicVolleyApiResponseListener(VasBasicApiResponseListener vasBasicApiResponseListener, String serviceID,
				VasBasicApiRequestType requestType) {
			this.vasBasicApiResponseListener = vasBasicApiResponseListener;
			this.serviceID = serviceID;
			this.requestType = requestType;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// handling network, volley failure error
			AndroidLogger.error(1, TAG, "Network Error while vas " + requestType.toString() + error.getMessage(), error);
			vasBasicApiResponseListener.vasBasicApiRequestNetworkError(error, serviceID, requestType);
		}

		@Override
		public void onResponse(JSONObject response) {
			processResponse(response, serviceID, requestType, vasBasicApiResponseListener);
		}
	}
}
