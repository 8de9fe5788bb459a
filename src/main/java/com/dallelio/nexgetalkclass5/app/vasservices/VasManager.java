/*
 * Builds the VAS base URL and the URL-encoded credential parameters once, then hands that pair to
 * one helper per service family. The basic helper is made in the constructor. The call bar, call
 * block, find-me-follow-me, closed user group, direct inward dialing, speed dial and call forward
 * helpers are made on first use and kept until their destory method clears them; the next call
 * after that builds a new one. Each public method only forwards the context, listener and
 * arguments to its helper, and results come back through the listener. The constructor also stores
 * itself as the static current instance, so building another one replaces it.
 */
package com.dallelio.nexgetalkclass5.app.vasservices;

import android.content.Context;

import com.dallelio.nexgetalkclass5.app.vasservices.basicvasapi.VasBasicApiRequestHelper;
import com.dallelio.nexgetalkclass5.app.vasservices.basicvasapi.VasBasicApiResponseListener;
import com.dallelio.nexgetalkclass5.app.vasservices.callbar.CallBarApiRequestHelper;
import com.dallelio.nexgetalkclass5.app.vasservices.callbar.CallBarApiResponseListener;
import com.dallelio.nexgetalkclass5.app.vasservices.callblock.CallBlockApiRequestHelper;
import com.dallelio.nexgetalkclass5.app.vasservices.callblock.CallBlockApiResponseListener;
import com.dallelio.nexgetalkclass5.app.vasservices.callforward.CallForwardApiRequestHelper;
import com.dallelio.nexgetalkclass5.app.vasservices.callforward.CallForwardApiResponseListener;
import com.dallelio.nexgetalkclass5.app.vasservices.callforward.ForwardedTo;
import com.dallelio.nexgetalkclass5.app.vasservices.closedusergroup.ClosedUserGroupApiRequestHelper;
import com.dallelio.nexgetalkclass5.app.vasservices.closedusergroup.ClosedUserGroupApiResponseListener;
import com.dallelio.nexgetalkclass5.app.vasservices.directinwarddialing.DirectInwardDialingApiRequestHelper;
import com.dallelio.nexgetalkclass5.app.vasservices.directinwarddialing.DirectInwardDialingApiResponseListener;
import com.dallelio.nexgetalkclass5.app.vasservices.findmefollowme.FindMeFollowMeApiRequestHelper;
import com.dallelio.nexgetalkclass5.app.vasservices.findmefollowme.FindMeFollowMeApiResponseListener;
import com.dallelio.nexgetalkclass5.app.vasservices.speeddial.SpeedDialApiRequestHelper;
import com.dallelio.nexgetalkclass5.app.vasservices.speeddial.SpeedDialApiResponseListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import utility.AndroidLogger;

/**
 * The subscriber's VAS requests for one login. The last one built is the current instance.
 *
 * Every request is a GET of baseUrl + actionId + parameters + serviceId [+ "&Key=value"...]:
 *   baseUrl    https://<otp_api_server_ip>/api/vas?actionId=
 *   parameters &code=<opcode>&subscriberId=<id>&password=<pw>&serviceId=   (values URL-encoded)
 *   getAllServices (serviceId empty); subscribeService (serviceId = the service ID) &enable=true|false
 *   viewCallBarNumber, updateCallBar, deleteCallBar             CBR   &CBRNumbers=  &deleteCBR=
 *   viewCallBlockNumber, updateCallBlock, deleteCallBlock       CB    &CBNumbers=   &deleteCB=
 *   viewFindMeFollowMeNumber, updateFindMeFollowMe, deleteFMFMNo FMFM &FMFMNumbers= &deletedFMFM=
 *   viewSpeedDialNumber, updateSpeedDialNumber, deleteSpeedDialNumber SPD &SPDNumbers=<slot>-<number> &deleteSPD=
 *   viewFindMeFollowMeNumber DID; viewClosedUserGroupNumber CUG
 *   viewCallForward CF; enableCallForward CF &type=CFU|CFB|CFNR&forwardTo=VoiceMail|OtherNumbers&number=<number>;
 *   disableCallForward CF &type=CFU|CFB|CFNR
 * Replies are JSON: status, statusCode, message, totalRecords, records.
 */
public class VasManager {

	/**
	 * Static, and overwritten by each constructor call; nothing in this class clears it.
	 */
	private static VasManager vasManager;
	private String TAG = "VasManager";
	/**
	 * Ends in "actionId=", so each helper appends the action name right after it.
	 */
	private String baseUrl;
	/**
	 * Ends in "&serviceId=" with no value, so a helper can append a service ID directly, or
	 * nothing at all for the services list.
	 */
	private String parameters;
	private VasBasicApiRequestHelper vasBasicApiRequestHelper;
	/**
	 * These helpers stay null until first use; each one holds the baseUrl and parameters of this
	 * manager.
	 */
	private CallBarApiRequestHelper callBarApiRequestHelper;
	private CallBlockApiRequestHelper callBlockApiRequestHelper;
	private FindMeFollowMeApiRequestHelper findMeFollowMeApiRequestHelper;
	private ClosedUserGroupApiRequestHelper closedUserGroupApiRequestHelper;
	private DirectInwardDialingApiRequestHelper directInwardDialingApiRequestHelper;
	private SpeedDialApiRequestHelper speedDialApiRequestHelper;
	private CallForwardApiRequestHelper callForwardApiRequestHelper;

	/**
	 * The server address may come with or without "https://".
	 */
	public VasManager(String serverAddress, String opcode, String subscriberId, String password) {
		if (serverAddress.startsWith("https://"))
			baseUrl = serverAddress + "/api/vas?actionId=";
		else
			baseUrl = "https://" + serverAddress + "/api/vas?actionId=";
		// Each value is URL-encoded so that & or = inside it cannot split it into extra query
		// fields; for example, the password "a&b" is sent as "a%26b".
		parameters = "&code=" + encode(opcode) + "&subscriberId=" + encode(subscriberId) + "&password=" + encode(password)
				+ "&serviceId=";
		// Only the basic helper is created at construction; the family helpers are created on
		// first use.
		vasBasicApiRequestHelper = new VasBasicApiRequestHelper(baseUrl, parameters);
		AndroidLogger.log(3, TAG, "base url " + baseUrl);
		// Set last, so if an earlier step throws, for example on a null serverAddress at
		// startsWith, the previous instance stays current.
		vasManager = this;
	}

	/**
	 * Returns the current instance, or null before the services list has built one.
	 */
	public static VasManager getInstance() {
		return vasManager;
	}

	/**
	 * Java runtimes always support UTF-8, so the catch does not run in practice; a null value is
	 * not caught and throws.
	 */
	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * Sends getAllServices through the basic helper; the result arrives later on the listener, not
	 * as a return value.
	 */
	public void getAllServicesDetails(Context context, VasBasicApiResponseListener listener) {
		vasBasicApiRequestHelper.requestToGetAllServices(context, listener);
	}

	/**
	 * The flag only picks the helper method; both send subscribeService, with "&enable=true" or
	 * "&enable=false" appended after the service ID.
	 */
	public void subscribService(String serviceID, boolean enable, Context context, VasBasicApiResponseListener listener) {
		if (enable)
			vasBasicApiRequestHelper.requestToEnableService(context, listener, serviceID);
		else
			vasBasicApiRequestHelper.requestToDisableService(context, listener, serviceID);
	}

	/**
	 * Lazy getter: the first call creates the helper from baseUrl and parameters, and later calls
	 * reuse it until destoryCallBar sets it back to null.
	 */
	private CallBarApiRequestHelper getCallBar() {
		if (callBarApiRequestHelper == null)
			callBarApiRequestHelper = new CallBarApiRequestHelper(baseUrl, parameters);
		return callBarApiRequestHelper;
	}

	public void viewCallBarDetails(Context context, CallBarApiResponseListener listener) {
		getCallBar().requestToGetCallBarDetails(context, listener);
	}

	public void updateCallBar(Context context, CallBarApiResponseListener listener, String[] numbers) {
		getCallBar().requestToUpdateCallBarDetails(context, listener, numbers);
	}

	/**
	 * numbers and deleteNumbers are passed on exactly as given; the helper turns them into the
	 * CBRNumbers and deleteCBR values.
	 */
	public void deleteCallBar(Context context, CallBarApiResponseListener listener, String[] numbers, String[] deleteNumbers) {
		getCallBar().requestToDeleteCallBarDetails(context, listener, numbers, deleteNumbers);
	}

	/**
	 * Drops the cached helper; the next call bar method builds a fresh one, so later requests
	 * still work after this call.
	 */
	public void destoryCallBar() {
		callBarApiRequestHelper = null;
	}

	/**
	 * Same lazy pattern as getCallBar, for the call block helper.
	 */
	private CallBlockApiRequestHelper getCallBlock() {
		if (callBlockApiRequestHelper == null)
			callBlockApiRequestHelper = new CallBlockApiRequestHelper(baseUrl, parameters);
		return callBlockApiRequestHelper;
	}

	public void viewCallBlock(Context context, CallBlockApiResponseListener listener) {
		getCallBlock().requestToGetCallBlockDetails(context, listener);
	}

	public void updateCallBlock(Context context, CallBlockApiResponseListener listener, String[] numbers) {
		getCallBlock().requestToUpdateCallBlockDetails(context, listener, numbers);
	}

	public void deleteCallBlock(Context context, CallBlockApiResponseListener listener, String[] numbers, String[] deleteNumbers) {
		getCallBlock().requestToDeleteCallBlockDetails(context, listener, numbers, deleteNumbers);
	}

	public void destoryCallBlock() {
		callBlockApiRequestHelper = null;
	}

	private FindMeFollowMeApiRequestHelper getFindMeFollowMe() {
		if (findMeFollowMeApiRequestHelper == null)
			findMeFollowMeApiRequestHelper = new FindMeFollowMeApiRequestHelper(baseUrl, parameters);
		return findMeFollowMeApiRequestHelper;
	}

	public void viewFindMeFollowMe(Context context, FindMeFollowMeApiResponseListener listener) {
		getFindMeFollowMe().requestToGetFindMeFollowMeDetails(context, listener);
	}

	public void updateFindMeFollowMe(Context context, FindMeFollowMeApiResponseListener listener, String[] numbers) {
		getFindMeFollowMe().requestToUpdateFindMeFollowMeDetails(context, listener, numbers);
	}

	public void deleteFindMeFollowMe(Context context, FindMeFollowMeApiResponseListener listener, String[] numbers, String[] deleteNumbers) {
		getFindMeFollowMe().requestToDeleteFindMeFollowMeDetails(context, listener, numbers, deleteNumbers);
	}

	public void destoryFindMeFollowMe() {
		findMeFollowMeApiRequestHelper = null;
	}

	/**
	 * Creates its helper inline rather than through a getter, because this family has only the
	 * view request.
	 */
	public void viewClosedUserGroup(Context context, ClosedUserGroupApiResponseListener listener) {
		if (closedUserGroupApiRequestHelper == null)
			closedUserGroupApiRequestHelper = new ClosedUserGroupApiRequestHelper(baseUrl, parameters);
		closedUserGroupApiRequestHelper.requestToGetClosedUserGroupDetails(context, listener);
	}

	public void destoryClosedUserGroup() {
		closedUserGroupApiRequestHelper = null;
	}

	/**
	 * Same inline creation as viewClosedUserGroup; a view is the only request for this family.
	 */
	public void viewDirectInwardDialing(Context context, DirectInwardDialingApiResponseListener listener) {
		if (directInwardDialingApiRequestHelper == null)
			directInwardDialingApiRequestHelper = new DirectInwardDialingApiRequestHelper(baseUrl, parameters);
		directInwardDialingApiRequestHelper.requestToGetDirectInwardDialingDetails(context, listener);
	}

	public void destoryDirectInwardDialing() {
		directInwardDialingApiRequestHelper = null;
	}

	private SpeedDialApiRequestHelper getSpeedDial() {
		if (speedDialApiRequestHelper == null)
			speedDialApiRequestHelper = new SpeedDialApiRequestHelper(baseUrl, parameters);
		return speedDialApiRequestHelper;
	}

	public void viewSpeedDial(Context context, SpeedDialApiResponseListener listener) {
		getSpeedDial().requestToGetSpeedDialDetails(context, listener);
	}

	public void updateSpeedDial(Context context, SpeedDialApiResponseListener listener, String[] numbers) {
		getSpeedDial().requestToUpdateSpeedDialDetails(context, listener, numbers);
	}

	public void deleteSpeedDial(Context context, SpeedDialApiResponseListener listener, String[] numbers, String[] deleteNumbers) {
		getSpeedDial().requestToDeleteSpeedDialDetails(context, listener, numbers, deleteNumbers);
	}

	public void destorySpeedDial() {
		speedDialApiRequestHelper = null;
	}

	/**
	 * Lazy getter for call forward, built the same way as the others and cleared by
	 * destoryCallForward.
	 */
	private CallForwardApiRequestHelper getCallForward() {
		if (callForwardApiRequestHelper == null)
			callForwardApiRequestHelper = new CallForwardApiRequestHelper(baseUrl, parameters);
		return callForwardApiRequestHelper;
	}

	public void viewCallForward(Context context, CallForwardApiResponseListener listener) {
		getCallForward().requestToGetCallForwardDetails(context, listener);
	}

	/**
	 * type and forwardedTo are passed on unchecked; the helper builds the CFU/CFB/CFNR and
	 * VoiceMail/OtherNumbers URL values from them.
	 */
	public void enableCallForward(Context context, CallForwardApiResponseListener listener, String type, ForwardedTo forwardedTo, String phoneNumber) {
		getCallForward().requestToEnableCallForward(context, listener, type, forwardedTo, phoneNumber);
	}

	/**
	 * Disabling sends only the type; no forwarding target or number is passed.
	 */
	public void disableCallForward(Context context, CallForwardApiResponseListener listener, String type) {
		getCallForward().requestToDisableCallForward(context, listener, type);
	}

	/**
	 * After this, the next call forward request builds a new helper from the same baseUrl and
	 * parameters.
	 */
	public void destoryCallForward() {
		callForwardApiRequestHelper = null;
	}
}
