package com.dallelio.nexgetalkclass5.app.vasservices.callforward;

import android.content.Context;

import com.dallelio.nexgetalkclass5.app.network.VolleyManager;
import com.dallelio.nexgetalkclass5.app.vasservices.VasSuccessRecordDetails;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;

import utility.AndroidLogger;

/**
 * Helper class to view, enable and disable call forwarding and handle the replies.
 */
public class CallForwardApiRequestHelper {

	/**
	 * Each URL is baseUrl, then the endpoint name, then parameterUrl, then the service ID "CF";
	 * enable and disable add the forward type (CFU, CFB or CFNR) as "&type=".
	 */
	private String baseUrl;
	private String parameterUrl;
	private String viewUrl;

	/**
	 * Tag for class name
	 */
	private String TAG = "Call Forward";

	/**
	 * constructor to set the base url
	 * @param url
	 * @param parameters
	 */
	public CallForwardApiRequestHelper(String url, String parameters) {
		baseUrl = url;
		parameterUrl = parameters;
		viewUrl = baseUrl + "viewCallForward" + parameterUrl + "CF";
	}

	/**
	 * Calls the api request for call forward
	 * @param context
	 * @param responseListener
	 * @param requestType
	 * @param url
	 */
	private void callCallForwardApiRequest(Context context, CallForwardApiResponseListener responseListener,
			CallForwardRequestType requestType, String url) {
		// Creating Api response listener
		CallForwardVolleyApiResponseListener listener = new CallForwardVolleyApiResponseListener(responseListener, requestType);
		// Creating request and adding it to queue
		VolleyManager.getInstance(context).createJsonObjectRequestAndAddRequest(context, url,
				listener, listener, "Call Forward " + requestType.toString());
	}

	/**
	 * Process response of api call
	 * @param jsonObject
	 * @param requestType
	 * @param responseListener
	 */
	private void processSuccessResponse(JSONObject jsonObject, CallForwardRequestType requestType,
			CallForwardApiResponseListener responseListener) {
		try {
			AndroidLogger.log(1, TAG, requestType.toString() + " response " + jsonObject );
			String status = jsonObject.getString("status");
			int statusCode = jsonObject.getInt("statusCode");
			String message = null;
			// View successes need not carry a "message" key. Failures and enable or disable
			// replies must have one.
			if(status.equals("failure") || requestType != CallForwardRequestType.View)
				message = jsonObject.getString("message");

			if(status.equals("success") && statusCode == 200) {
				switch (requestType) {
					case View:
						int totalRecords = jsonObject.getInt("totalRecords");
						JSONArray records = jsonObject.getJSONArray("records");
						responseListener.callForwardViewSuccessResponse(new VasSuccessRecordDetails(totalRecords, records, status, statusCode));
						break;
					case Enable:
						responseListener.callForwardEnableSuccessResponse(message, status, statusCode);
						break;
					case Disable:
						responseListener.callForwardDisableSuccessResponse(message, status, statusCode);
						break;
				}
			}

			else if(status.equals("failure"))
				responseListener.callForwardFailureResponse(status, statusCode, message, requestType);

		} catch (JSONException e) {
			String msg = "JSONException while call forward" + requestType.toString();
			AndroidLogger.error(1, TAG, msg + e.getMessage(), e);
			responseListener.callForwardJsonException(e, requestType);
		}
	}

	/**
	 * Called for retrieving the CFU, CFB and CFNR settings
	 * @param context
	 * @param responseListener
	 */
	public void requestToGetCallForwardDetails(Context context, CallForwardApiResponseListener responseListener) {
		try {
			AndroidLogger.log(3, TAG, "View " + baseUrl);
			callCallForwardApiRequest(context, responseListener, CallForwardRequestType.View, viewUrl);
		} catch (Exception e) {
			AndroidLogger.error(1, TAG, "view()", e);
		}
	}

	/**
	 * Called for forwarding one type of call to voicemail or to a number
	 * @param context
	 * @param responseListener
	 * @param type CFU, CFB or CFNR
	 * @param forwardedTo
	 * @param phoneNumber empty for voicemail
	 */
	public void requestToEnableCallForward(Context context, CallForwardApiResponseListener responseListener, String type,
			ForwardedTo forwardedTo, String phoneNumber) {
		try {
			String url = baseUrl + "enableCallForward" + parameterUrl + "CF&type=" + type + "&forwardTo=" + forwardedTo.toString()
					+ "&number=" + URLEncoder.encode(phoneNumber, "UTF-8");
			AndroidLogger.log(3, TAG, "enable " + type + " " + forwardedTo);
			callCallForwardApiRequest(context, responseListener, CallForwardRequestType.Enable, url);
		} catch (Exception e) {
			AndroidLogger.error(1, TAG, "enable()", e);
		}
	}

	/**
	 * Called for switching off one type of call forward
	 * @param context
	 * @param responseListener
	 * @param type CFU, CFB or CFNR
	 */
	public void requestToDisableCallForward(Context context, CallForwardApiResponseListener responseListener, String type) {
		try {
			AndroidLogger.log(3, TAG, "disable " + type);
			callCallForwardApiRequest(context, responseListener, CallForwardRequestType.Disable,
					baseUrl + "disableCallForward" + parameterUrl + "CF&type=" + type);
		} catch (Exception e) {
			AndroidLogger.error(1, TAG, "disable()", e);
		}
	}

	/**
	 * Class for volley api listener. Each request gets its own instance, which keeps that
	 * request's type.
	 */
	class CallForwardVolleyApiResponseListener implements Response.ErrorListener, Response.Listener<JSONObject> {

		CallForwardApiResponseListener callForwardApiResponseListener;
		CallForwardRequestType requestType;

		CallForwardVolleyApiResponseListener(CallForwardApiResponseListener callForwardApiResponseListener, CallForwardRequestType requestType) {
			this.callForwardApiResponseListener = callForwardApiResponseListener;
			this.requestType = requestType;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// handling network, volley failure error
			AndroidLogger.error(1, TAG, "Network Error while call forward" + requestType.toString() + error.getMessage(), error);
			callForwardApiResponseListener.callForwardRequestNetworkError(error, requestType);
		}

		@Override
		public void onResponse(JSONObject response) {
			processSuccessResponse(response, requestType, callForwardApiResponseListener);
		}
	}
}
