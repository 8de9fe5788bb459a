package com.dallelio.nexgetalkclass5.app.vasservices.callbar;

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

/**
 * Helper class to send api requests and handling response. 
 */
public class CallBarApiRequestHelper {

	/**
	 * All request URLs are built as baseUrl, then the endpoint name, then parameterUrl, then any
	 * number arguments. The update and delete URLs are rebuilt on every request.
	 */
	private String baseUrl;
	private String updateUrl;
	private String deleteUrl;
	private String viewUrl;
	private String parameterUrl;

	/**
	 * Tag for class name
	 */
	private String TAG = "Call Bar";

	/**
	 * constructor to set the base url
	 * @param url
	 * @param parameters
	 */
	public CallBarApiRequestHelper(String url, String parameters) {
		setBaseUrl(url);
		// The suffix is added to the given parameters, so "P" becomes "PCBR". This must run before
		// the three URL setters below, because each of them concatenates parameterUrl.
		setParameterUrl(parameters + "CBR");
		// The view URL is fixed here for the helper's lifetime. Only update and delete take
		// per-request arguments.
		setViewUrl(baseUrl + "viewCallBarNumber"+parameterUrl);
		setUpdateUrl("");
		setDeleteUrl("");
	}

	/**
	 * Calls the api request for call bar
	 * @param context
	 * @param responseListener
	 * @param vasRequestType
	 * @param url
	 * @param tag
	 */
	private void callCallBarApiRequest(Context context, CallBarApiResponseListener responseListener, VasRequestType vasRequestType, String url,
			String tag) {
		// Creating Api response listener
		CallBarVolleyApiResponseListener vaslistener = new CallBarVolleyApiResponseListener(responseListener, vasRequestType);
		// Creating request and adding it to queue
		VolleyManager.getInstance(context).createJsonObjectRequestAndAddRequest(context, url,
				vaslistener, vaslistener, tag);
	}

	/**
	 * Process success response of api call
	 * @param jsonObject
	 * @param vasRequestType
	 * @param callBarApiResponseListener
	 */
	private void processSuccessResponse(JSONObject jsonObject,
			VasRequestType vasRequestType, CallBarApiResponseListener callBarApiResponseListener) {
		try {
			AndroidLogger.log(1, TAG, vasRequestType.toString() + " response " + jsonObject );
			String status = jsonObject.getString("status");
			int statusCode = jsonObject.getInt("statusCode");
			String message = null;
			// View successes need not carry a "message" key. Failures and all other request types
			// must have one, or the request ends in callBarJsonException.
			if(status.equals("failure") || vasRequestType != VasRequestType.View )
			message  = jsonObject.getString("message");

			// Only status "success" together with statusCode 200 is a success. A "success" with
			// any other code, or a status other than "success" or "failure", reaches no listener
			// method.
			if(status.equals("success") && statusCode== 200) {
				int totalRecords = jsonObject.getInt("totalRecords");
				JSONArray jsonArray=jsonObject.getJSONArray("records");

				VasSuccessRecordDetails vasRecordDetails ;
				// View results are built without the message, which is still null on this path.
				if(vasRequestType == VasRequestType.View)
					vasRecordDetails = new VasSuccessRecordDetails(totalRecords,jsonArray,status,statusCode);

				else
					vasRecordDetails = new VasSuccessRecordDetails(totalRecords,jsonArray,message,status,statusCode);
				callBarApiResponseListener.callBarSuccessResponse(vasRecordDetails, vasRequestType);
			}

			else if(status.equals("failure"))
				callBarApiResponseListener.callBarFailureResponse(status, statusCode, message,vasRequestType);

		} catch (JSONException e) {
			// Missing keys or wrong value types in the response land here. The listener is told of
			// the exception and gets no result.
			String msg = "JSONException while call bar" + vasRequestType.toString();
			AndroidLogger.error(1, TAG, msg + e.getMessage(), e);
			callBarApiResponseListener.callBarJsonException(e, vasRequestType);
		}

	}

	/**
	 * Method to get base url of api request
	 * @return BaseUrl
	 */
	private String getBaseUrl() {
		return baseUrl;
	}

	/**
	 * @return the deleteUrl
	 */
	private String getDeleteUrl() {
		return deleteUrl;
	}

	/**
	 * Returns the parameter of the api request
	 * @return parameterKey
	 */
	private String getParameterUrl() {
		return parameterUrl;
	}

	/**
	 * @return the updateUrl
	 */
	private String getUpdateUrl() {
		return updateUrl;
	}

	/**
	 * Returns view url
	 * @return viewUrl
	 */
	private String getViewUrl() {
		return viewUrl;
	}

	/**
	 * Sets base url of the api request
	 * @param baseUrl
	 */
	private void setBaseUrl(String baseUrl){
		this.baseUrl = baseUrl;
	}

	/**
	 * Sets the deleteUrl of the api request
	 * @param result
	 */
	private void setDeleteUrl(String result) {
		// The URL is rebuilt from baseUrl on each call, so numbers from an earlier request never
		// accumulate. An empty result gives the bare endpoint.
		deleteUrl = baseUrl + "deleteCallBar"+parameterUrl+result;
	}

	/**
	 * Sets the parameter key of the api request
	 * @param key
	 */
	private void setParameterUrl(String key){
		parameterUrl = key;
	}

	/**
	 * Sets updateUrl of the api request
	 * @param result
	 */
	private void setUpdateUrl(String result) {
		updateUrl = getBaseUrl()+"updateCallBar"+getParameterUrl()+result;
	}

	/**
	 * Sets view url of the api request
	 * @param url
	 */
	private void setViewUrl(String url){
		viewUrl = url;
	}

	/**
	 * Called for delete network request and response handling of call bar
	 * @param context
	 * @param responseListener
	 * @param cbrNumber
	 * @param deleteNumber
	 */
	public void requestToDeleteCallBarDetails(Context context, CallBarApiResponseListener responseListener, String[] cbrNumber, String[] deleteNumber) {

		// Null entries are skipped. For example, {"101", null, "102"} gives
		// "&CBRNumbers=101&CBRNumbers=102".
		StringBuilder resultString = new StringBuilder();
		for(String number : cbrNumber )
		{
			if(number != null) {
				resultString.append("&CBRNumbers=");
				resultString.append(number);
			}
		}

		// Each deleteNumber entry is paired with the cbrNumber at the same index and is sent only
		// when that cbrNumber is non-null, so deleteNumber must not be longer than cbrNumber. With
		// the numbers above and {"a", "b", "c"}, this appends "&deleteCBR=a&deleteCBR=c".
		for(int i=0; i<deleteNumber.length;++i)
		{
			if(cbrNumber[i] != null) {
				resultString.append("&deleteCBR=");
				resultString.append(deleteNumber[i]);
			}
		}
		setDeleteUrl(resultString.toString());
		// Only logging and queueing are guarded. An exception here is logged and the listener gets
		// no callback. The loops above sit outside this block, so a null array throws to the
		// caller.
		try {
			AndroidLogger.log(3, TAG,"delete "+ getDeleteUrl());
			callCallBarApiRequest(context, responseListener, VasRequestType.Delete, getDeleteUrl(), "Call Bar Delete");
		} catch (Exception e) {
			AndroidLogger.error(1, TAG,"delete()", e);
			e.printStackTrace();
		}

	}

	/**
	 * Called for retrieving the call bar list and response handling
	 * @param c
	 * @param responseListener
	 */
	public void requestToGetCallBarDetails(Context c, CallBarApiResponseListener responseListener) {
		try {
			AndroidLogger.log(3, TAG,"View "+ getViewUrl());
			callCallBarApiRequest(c, responseListener, VasRequestType.View, getViewUrl(), "Call Bar View");
		} catch (Exception e) {
			AndroidLogger.error(1, TAG,"view()", e);
			e.printStackTrace();
		}

	}

	/**
	 * Called for update network request and response handling of call bar
	 * @param context
	 * @param responseListener
	 * @param cbrNumber
	 */
	public void requestToUpdateCallBarDetails(Context context,
			CallBarApiResponseListener responseListener, String[] cbrNumber) {

		StringBuilder resultString = new StringBuilder();
		for(String number : cbrNumber )
		{
			if(number != null) {
				resultString.append("&CBRNumbers=");
				resultString.append(number);
			}
		}

		setUpdateUrl(resultString.toString());
		try {
			AndroidLogger.log(3, TAG,"update "+ getUpdateUrl());
			callCallBarApiRequest(context, responseListener, VasRequestType.Update, getUpdateUrl(), "Call Bar Update");
		} catch (Exception e) {
			AndroidLogger.error(1, TAG,"update()", e);
		}
	}

	/**
	 * Class for volley api listener
	 */
	class CallBarVolleyApiResponseListener implements Response.ErrorListener, Response.Listener<JSONObject> {
		/**
		 * Each request gets its own instance, which keeps that request's type. Its result is then
		 * reported with the type it was sent for, on both the success and the error path.
		 */
		CallBarApiResponseListener callBarApiResponseListener;
		VasRequestType vasRequestType;

		/**
		 * Constructor
		 * @param callBarApiResponseListener
		 * @param vasRequestType
		 */
		CallBarVolleyApiResponseListener (CallBarApiResponseListener callBarApiResponseListener, VasRequestType vasRequestType) {
			this.callBarApiResponseListener = callBarApiResponseListener;
			this.vasRequestType = vasRequestType;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// handling network, volley failure error
			String message = "Network Error while call bar" + vasRequestType.toString();
			// Network and server errors skip response parsing and go straight to the listener.
			AndroidLogger.error(1, TAG, message+ error.getMessage(), error);
			callBarApiResponseListener.callBarRequestNetworkError(error, vasRequestType);
		}

		@Override
		public void onResponse(JSONObject response) {
			// passing response for processing success response and handling json exceptions if any during processing
			processSuccessResponse(response, vasRequestType, callBarApiResponseListener );
		}
	}
}
