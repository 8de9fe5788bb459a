/*
 * Looks up an operator code on the server and, when the reply carries status 200, saves the
 * returned connection, branding, feature and encryption settings to the app's private preferences,
 * then starts the SIP stack with the credentials given at construction. getOpcodeInfoMethod sends
 * the request through CommunicationManager with this object as the listener, so the four callbacks
 * below run here once the request ends. The failure callbacks show an alert and post message 1005
 * to MainActivity's handler to hide the loading view. The static flag recievedOpcodeDetails is
 * shared by all instances and is set true only after a 200 reply.
 */
package com.dallelio.nexgetalkclass5.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;

import com.dallelio.eldhosegold.R;
import com.dallelio.nexgetalkclass5.app.restapi.ApplicationServerCommunicator;
import com.dallelio.nexgetalkclass5.app.restapi.CommunicationManager;
import com.dallelio.nexgetalkclass5.app.restapi.interfacelistener.OpcodeRequestListener;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.DefaultFailureResponseClass;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.OpcodeResponseRetrofit;

import com.android.volley.VolleyError;

import org.json.JSONException;

import utility.AndroidLogger;

public class OpcodePresenter implements OpcodeRequestListener {

    private String TAG= OpcodePresenter.class.getSimpleName();
    /**
     * Static, so one instance's success is visible to every other instance. It is set true only in
     * the success handler after the status check, and nothing in this class sets it back to false.
     */
    public static boolean recievedOpcodeDetails;
  /**
   * Used for alerts, resources and preferences. It is null after the no-argument constructor, so a
   * success callback on such an instance throws inside the try and is only logged.
   */
  private Context referenceObject;
  private String opcodeNumber;
  private String username;
  private String password;
  private String displayname;

    /**
     * Leaves opcodeNumber null, so getOpcodeInfoMethod sends no request.
     */
    public OpcodePresenter(){

    }

    /**
     * Username, password and display name stay null here and are passed to InitializePjsipStack as
     * null on success.
     */
    public OpcodePresenter(Context referenceObject,String number){
        this.referenceObject = referenceObject;
        this.opcodeNumber = number;
    }

    public OpcodePresenter(Context referenceObject,String number,String username,String password,String displayname){
        this.referenceObject = referenceObject;
        this.username = username;
        this.password = password;
        this.displayname = displayname;
        this.opcodeNumber = number;
    }

    static {
        // Runs once when the class loads, before any instance exists, so it logs the field's
        // default value of false.
        AndroidLogger.log(1,"Opcode Presenter","static block executed recievedOpcodeDetails="+recievedOpcodeDetails);
    }


    private void sendMessageToHideLoadingProgressView() {

        AndroidLogger.log(1, TAG, "Trying to send  message in MainActivity!!");
        // Posts what=1005 with an empty string to MainActivity.handler_, so the handler's own
        // thread hides the progress view rather than this callback.
        Message.obtain(MainActivity.handler_, 1005, "").sendToTarget();

    }

    @Override
    public void OnOpcodeRequestFailureResponse(DefaultFailureResponseClass opcodeFailure) {
        // Shows the failure text under the title "Oops". The non-200 branch below also routes
        // through here with its own message.
        AlertClass.alertMethod(referenceObject, opcodeFailure.getMessage(), "Oops", 0);
        sendMessageToHideLoadingProgressView();
    }

    @Override
    public void OnOpcodeRequestJsonException(JSONException e) {
        // A reply that could not be parsed gets a fixed message instead of any detail from the
        // exception.
        AlertClass.alertMethod(referenceObject,"Network Error code = 10", "", 0);
        sendMessageToHideLoadingProgressView();
    }

    @Override
    public void OnOpcodeRequestSuccessResponse(OpcodeResponseRetrofit opcodeResponse) {

        try {

            // Preferences are read from a file whose name comes from a string resource and opened
            // with MODE_PRIVATE, so only this app can read them.
            SharedPreferences preferences = referenceObject.getSharedPreferences(referenceObject.getResources().getString(R.string.app_preferences), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();

            int statusCode = opcodeResponse.getStatusCode();

            // An unknown opcode also comes back as a body, with a failure status code: nothing is
            // stored and the stack is not started.
            if (statusCode != 200) {
                // For example, opcode "1234" with status 404 shows "Invalid operator code 1234"
                // and hides the progress view. The return comes before any editor write, so the
                // earlier settings stay in place.
                DefaultFailureResponseClass opcodeFailure = new DefaultFailureResponseClass();
                opcodeFailure.setMessage("Invalid operator code " + opcodeNumber);
                OnOpcodeRequestFailureResponse(opcodeFailure);
                return;
            }
            AndroidLogger.log(3, TAG, "Setting receivedOpcodeDetails here!!" + statusCode);
            recievedOpcodeDetails = true;

                // Numbers and booleans are stored as text through "" + value, so a port of 5060
                // becomes "5060" and true becomes "true". Code that reads these keys must parse
                // them back.
                editor.putString(referenceObject.getResources().getString(R.string.otp_api_server_ip), opcodeResponse.getApiProxyBaseUrl());
                editor.putString(referenceObject.getResources().getString(R.string.opcode), "" + opcodeResponse.getOpCode());
                editor.putString(referenceObject.getResources().getString(R.string.switch_name), opcodeResponse.getSwitchName());
                editor.putString(referenceObject.getResources().getString(R.string.domain), opcodeResponse.getApiServerBaseUrl());
                editor.putString(referenceObject.getResources().getString(R.string.switch_ip), opcodeResponse.getSwitchIp());
                editor.putString(referenceObject.getResources().getString(R.string.switch_port), "" + opcodeResponse.getSwitchPort());
                editor.putString(referenceObject.getResources().getString(R.string.outbound_proxy_ip), opcodeResponse.getOutBoundProxy());
                editor.putString(referenceObject.getResources().getString(R.string.outbound_proxy_port), "" + opcodeResponse.getOutBoundProxyPort());
                editor.putString(referenceObject.getResources().getString(R.string.encryption_key), String.valueOf(opcodeResponse.getKey()));
                editor.putString(referenceObject.getResources().getString(R.string.initialisation_vector), String.valueOf(opcodeResponse.getInitializationVector()));
                editor.putString(referenceObject.getResources().getString(R.string.encryption_type), String.valueOf(opcodeResponse.getEncryptionType()));
                editor.putString(referenceObject.getResources().getString(R.string.min_length), "" + opcodeResponse.getMsisdnMinLength());
                editor.putString(referenceObject.getResources().getString(R.string.max_length), "" + opcodeResponse.getMsisdnMaxLength());
                editor.putString(referenceObject.getResources().getString(R.string.brand_name), opcodeResponse.getBrandName());
                editor.putString(referenceObject.getResources().getString(R.string.brand_url), opcodeResponse.getBrandUrl());
                editor.putString(referenceObject.getResources().getString(R.string.show_cdr), "" + opcodeResponse.isShowCDR());
                editor.putString(referenceObject.getResources().getString(R.string.show_transfer_amount), "" + opcodeResponse.isShowTransferAmount());
                editor.putString(referenceObject.getResources().getString(R.string.show_recharge), "" + opcodeResponse.isShowRecharge());
                editor.putString(referenceObject.getResources().getString(R.string.show_balance), "" + opcodeResponse.isShowBalance());
                editor.putString(referenceObject.getResources().getString(R.string.encryption), "" + opcodeResponse.isEncryption());
                editor.putString(referenceObject.getResources().getString(R.string.show_cms), "" + opcodeResponse.isCms());
                // The OTP length is the one value stored as an int, so it must be read with
                // getInt.
                editor.putInt(referenceObject.getResources().getString(R.string.otp_count), opcodeResponse.getOtpLength());
                AndroidLogger.log(5, TAG, "Otp length in opcode" + opcodeResponse.getOtpLength());
                // show_my_account is written, as a boolean, only when SHOW_PACKAGES is set.
                // Otherwise any earlier saved value is left unchanged.
                if (DialerProperties.SHOW_PACKAGES) {
                    editor.putBoolean(referenceObject.getResources().getString(R.string.show_my_account), opcodeResponse.isShowMyAccount());
                    AndroidLogger.log(5, TAG, "show account" + opcodeResponse.isShowMyAccount());
                }
                editor.putString(referenceObject.getResources().getString(R.string.show_call_recording), "" + opcodeResponse.isCallrecord());
                editor.putString(referenceObject.getResources().getString(R.string.show_voicemail), "" + opcodeResponse.isVoicemail());
                AndroidLogger.log(5, TAG, "voicel maill show" + opcodeResponse.isVoicemail());
                editor.putString(referenceObject.getResources().getString(R.string.register_network_timeout), "" + opcodeResponse.getNetworkTimeout());
                AndroidLogger.log(1, TAG, "GetShowPackage in app from opcode is: " + opcodeResponse.isShowMyAccount());

                AndroidLogger.log(1, TAG, "Encryption in app from opcode is: " + opcodeResponse.isEncryption());
          // apply updates the in-memory preferences at once and writes to disk in the background,
          // so the stack started below already sees the new values.
          editor.apply();
            ApplicationServerCommunicator serverCommunicator = new ApplicationServerCommunicator(opcodeResponse.getApiProxyBaseUrl());
            AndroidLogger.log(5, TAG, "hostname ip in opcode response" + opcodeResponse.getApiProxyBaseUrl());
            String status = opcodeResponse.getStatus();
            AndroidLogger.log(3, TAG, " opcode request: " + status);
                recievedOpcodeDetails = true;
                AndroidLogger.log(3, TAG, "Trying to  initializePJStack now!!");
                // Starts the stack only after the settings are saved, using the credentials from
                // the five-argument constructor.
                InitializePjsipStack ips = new InitializePjsipStack(referenceObject, username, password, displayname);
                ips.initializePJStack();



        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Exception while trying to update using OnOpcodeRequestSuccessResponse!!" + e);
        }
        AndroidLogger.log(3, TAG, "OnOpcodeRequestSuccessResponse  ends!!");
    }




    @Override
    protected void finalize() throws Throwable {

        AndroidLogger.log(1,TAG,"finalize() called");
        // Only logs, then hands over to the default finalization.
        super.finalize();
    }

    public void getOpcodeInfoMethod() {
        try {

            AndroidLogger.log(1, TAG, "getOpcodeInfoMethod starts for opcode " + opcodeNumber);

            // With a null opcode no request is made and no callback ever runs, so nothing hides
            // the loading view.
            if (opcodeNumber != null) {
                // Passing this object as the listener makes CommunicationManager report back
                // through the callbacks in this class.
                CommunicationManager communicationManager = new CommunicationManager(referenceObject, opcodeNumber, this);
                communicationManager.getOpcodeDetails("OpcodeApi");
            }

        } catch (Exception exp) {
            // A failure while starting the request is only logged, with no alert and no message to
            // hide the progress view.
            AndroidLogger.error(1, TAG, "OpcodePresenter Class :: getOpcodeInfoMethod", exp);
        }
    }


    @Override
    public void onOpcodeRequestNetworkError(String errorMessage, VolleyError error) {
        // The alert is skipped when there is no context, but the message to hide the loading view
        // is still posted.
        if (referenceObject!=null) {
            AlertClass.alertMethod(referenceObject,referenceObject.getResources().getString(R.string.no_response_from_server), "", 0);
        }
        sendMessageToHideLoadingProgressView();
    }
}
