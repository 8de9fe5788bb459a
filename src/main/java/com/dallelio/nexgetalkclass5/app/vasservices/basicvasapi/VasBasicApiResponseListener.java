package com.dallelio.nexgetalkclass5.app.vasservices.basicvasapi;

import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Results of the basic VAS requests. The services list and the subscribe reply come with their
 * status whatever it is, so the screen decides what a failure shows.
 */
public interface VasBasicApiResponseListener {

	// Reply to the services list. On anything but success there are no records.
	public void getAllServicesSuccessResponse(int numberOfServices, JSONArray records, String status, int statusCode);

	// Reply to enable or disable. subscribed is "true" when the service is on after the reply.
	public void onSubscribeOrUnSubscribeResponseListener(String subscribed, String message, String serviceID, String requestType, String status, int statusCode);

	// This method will be called when JSONException occurred.
	public void vasBasicApiRequestJsonException(JSONException jsonError, String serviceID, VasBasicApiRequestType vasBasicApiRequestType);

	// This method will be called when network or server error.
	public void vasBasicApiRequestNetworkError(VolleyError volleyError, String serviceID, VasBasicApiRequestType vasBasicApiRequestType);
}
