package com.dallelio.nexgetalkclass5.app.vasservices.callblock;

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
 * Helper class for making request to call block list api and handling response
 */
public class CallBlockApiRequestHelper {

	/**
	 * Each request URL is baseUrl, then the endpoint name, then parameterUrl, then any number
	 * arguments. The update and delete URLs are reassigned for every request.
	 */
	private String baseUrl;
	private String updateURL;
	private String deleteURL;
	private String viewURL;
	private String parameterUrl;

	/**
	 * Tag for class name
	 */
	private String TAG = "Call Block";

	/**
	 * Call block constructor
	 * @param baseUrl
	 * @param parameterUrl
	 */
	public CallBlockApiRequestHelper(String baseUrl, String parameterUrl) {

		setBaseUrl(baseUrl);
		// The suffix turns parameters "P" into "PCBR"'s counterpart "PCB". It must be set before
		// the delete, update and view URLs, all of which concatenate parameterUrl.
		setParameterUrl(parameterUrl +"CB");
		setDeleteURL("");
		setUpdateURL("");
		// The view URL takes no arguments, so it is built once here and never changed.
		setViewURL(getBaseUrl()+"viewCallBlockNumber"+getParameterUrl());

	}

	/**
	 * Calls the api request for call block
	 * @param context
	 * @param responseListener
	 * @param req_Type
	 * @param final_URL
	 * @param TAg
	 */

	private void callCallBlockApi(Context context,
			CallBlockApiResponseListener responseListener, VasRequestType req_Type,
			String final_URL, String TAg) {

		/** Creating Api response listener */
		CallBlockVolleyApiResponseListener callListener = new CallBlockVolleyApiResponseListener(responseListener, req_Type);

		/** Creating request and adding it to queue */
		VolleyManager.getInstance(context).createJsonObjectRequestAndAddRequest(context, final_URL,
				callListener, callListener, TAg );
	}
	/**
	 * Returns base url of request
	 * @return baseUrl
	 */
	private String getBaseUrl() {
		return baseUrl;
	}

	/**
	 * Returns deleteURL of the api request
	 * @return deleteURL
	 */
	private String getDeleteURL() {
		return deleteURL;
	}

	/**
	 * Returns  parameter url of request
	 * @return parameterUrl
	 */
	private String getParameterUrl() {
		return parameterUrl;
	}
	/**
	 * Returns update url
	 * @return updateUrl
	 */
	private String getUpdateURL() {
		return updateURL;
	}

	/**
	 * Returns view url
	 * @return viewUrl
	 */
	private String getViewURL() {
		return viewURL;
	}

	/**
	 * Processing response received from api request
	 * @param jsonObject
	 * @param callBlockApiResponseListener
	 * @param requestType
	 */
	private void processSuccessResponse(JSONObject jsonObject, CallBlockApiResponseListener callBlockApiResponseListener, VasRequestType requestType) {

		try{
			AndroidLogger.log(1, TAG, requestType.toString() + " response " + jsonObject );
			String status = jsonObject.getString("status");
			int statusCode = jsonObject.getInt("statusCode");
			String message = null;
			// A "message" key is required for failures and for update and delete replies. Its
			// absence ends in callBlockJsonException.
			if(status.equals("failure") || requestType != VasRequestType.View)
				message  = jsonObject.getString("message");

			// Success needs both status "success" and statusCode 200. Any other combination, apart
			// from status "failure", calls no listener method.
			if(status.equals("success") && statusCode== 200) {
				int totalRecords = jsonObject.getInt("totalRecords");
				JSONArray jsonArray=jsonObject.getJSONArray("records");

				VasSuccessRecordDetails vasRecordDetails ;
				// View results omit the message, which stays null on this path.
				if(requestType == VasRequestType.View)
					vasRecordDetails = new VasSuccessRecordDetails(totalRecords,jsonArray,status,statusCode);

				else
					vasRecordDetails = new VasSuccessRecordDetails(totalRecords,jsonArray,message,status,statusCode);
				callBlockApiResponseListener.callBlockSuccessResponse(vasRecordDetails, requestType);
			}

			else if(status.equals("failure"))
				callBlockApiResponseListener.callBlockFailureResponse(status, statusCode, message,requestType);
		}
		catch (JSONException e) {

			// Missing or mistyped keys in the reply end here, and the listener is notified instead
			// of receiving records.
			String msg = "JSONException while call bar" + requestType.toString();
			AndroidLogger.error(1, TAG, msg + e.getMessage(), e);
			callBlockApiResponseListener.callBlockJsonException(e, requestType);
		}
	}

	/**
	 * Sets baseUrl of api request
	 * @param baseUrl
	 */
	private void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}
	/**
	 * Sets deleteURL of the api request
	 * @param result
	 */
	private void setDeleteURL(String result) {
		// The delete URL is rebuilt from baseUrl each time, so numbers never carry over between
		// requests. An empty result leaves the bare endpoint.
		deleteURL = getBaseUrl()+"deleteCallBlock"+getParameterUrl()+result;
	}

	/**
	 * Sets the parameter url of the api request
	 * @param parameterUrl
	 */
	private void setParameterUrl(String parameterUrl) {
		this.parameterUrl = parameterUrl;
	}

	/**
	 * Sets update url of api request
	 * @param result
	 */
	private void setUpdateURL(String result) {
		updateURL = baseUrl+"updateCallBlock"+parameterUrl+result;
	}

	/**
	 * Sets view url of the api request
	 * @param viewURL
	 */
	private void setViewURL(String viewURL) {
		this.viewURL = viewURL;
	}

	/**
	 * Method for deleting block numbers
	 * @param context
	 * @param responseListener
	 * @param cbNumber
	 * @param deleteNumber
	 */
	public void requestToDeleteCallBlockDetails(Context context,
			CallBlockApiResponseListener responseListener, String[] cbNumber, String[] deleteNumber) {

		// Null numbers are dropped. For example, {"201", null, "202"} gives
		// "&CBNumbers=201&CBNumbers=202".
		StringBuilder resultString = new StringBuilder();
		for(String number : cbNumber )
		{
			if(number != null) {
				resultString.append("&CBNumbers=");
				resultString.append(number);
			}
		}

		// Entries are matched to cbNumber by index, and one is sent only where cbNumber at that
		// index is non-null, so deleteNumber must not be longer than cbNumber. With {"a", "b",
		// "c"} and the numbers above, this appends "&deleteCB=a&deleteCB=c".
		for(int i=0; i<deleteNumber.length;++i)
		{
			if(cbNumber[i] != null) {
				resultString.append("&deleteCB=");
				resultString.append(deleteNumber[i]);
			}

		}

		setDeleteURL(resultString.toString());
		// Only logging and queueing are guarded. A caught exception is logged and no listener
		// method runs. A null array from the loops above is thrown to the caller.
		try{
			AndroidLogger.log(1, TAG,"Delete "+ getDeleteURL());
			callCallBlockApi(context, responseListener, VasRequestType.Delete, getDeleteURL(), "Call Bar Delete");
		}
		catch(Exception e ){
			AndroidLogger.error(1, TAG,"delete()", e);
		}

	}

	/**
	 * Makes api request to retrieve call block number details
	 * @param context
	 * @param responseListener
	 */
	public void requestToGetCallBlockDetails(Context context,
			CallBlockApiResponseListener responseListener) {

		try{
			AndroidLogger.log(1, TAG,"View "+getViewURL());
			callCallBlockApi(context, responseListener, VasRequestType.View, getViewURL(), "Call Bar View ");
		}
		catch(Exception e ){
			AndroidLogger.error(1, TAG,"view()", e);
			e.printStackTrace();
		}
	}

	/**
	 * Method for updating block numbers
	 * @param context
	 * @param responseListener
	 * @param cbNumber
	 */
	public void requestToUpdateCallBlockDetails(Context context,
			CallBlockApiResponseListener responseListener, String[] cbNumber) {

		StringBuilder resultString = new StringBuilder();
		for(String number : cbNumber )
		{
			if(number != null) {
				resultString.append("&CBNumbers=");
				resultString.append(number);
			}
		}

		setUpdateURL(resultString.toString());
		try{
			AndroidLogger.log(1, TAG,"update "+ getUpdateURL());
			callCallBlockApi(context, responseListener, VasRequestType.Update, getUpdateURL(), "Call Bar Update");
		}
		catch(Exception e ){
			AndroidLogger.error(1, TAG,"update()", e);
		}
	}

	/**
	 * Listener for volley
	 */
	class CallBlockVolleyApiResponseListener implements Response.ErrorListener, Response.Listener<JSONObject>{

		/** Response listener */
		CallBlockApiResponseListener callBlockApiResponseListener;
		/**
		 * This is the type of the single request this instance was created for, passed back
		 * unchanged with its result or error.
		 */
		VasRequestType vasRequestType;

		/**
		 * Constructor for initialization
		 * @param callBlockApiResponseListener
		 * @param vasRequestType
		 */
		CallBlockVolleyApiResponseListener(CallBlockApiResponseListener callBlockApiResponseListener, VasRequestType vasRequestType){

			this.vasRequestType = vasRequestType;
			this.callBlockApiResponseListener = callBlockApiResponseListener;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// handling network, volley failure error
			String message = "Network Error while call bar" + vasRequestType.toString();
			AndroidLogger.error(1, TAG, message+ error.getMessage(), error);
			// Network and server errors bypass response parsing.
			callBlockApiResponseListener.callBlockRequestNetworkError(error, vasRequestType);
		}

		@Override
		public void onResponse(JSONObject response) {

			processSuccessResponse(response, callBlockApiResponseListener, vasRequestType);

		}

	}
}
