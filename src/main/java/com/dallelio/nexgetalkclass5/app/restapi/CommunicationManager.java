/*
 * Builds and sends requests to an application server for the app's screens. Most constructors
 * store a context, one or more listeners and the values one request needs, and many load stored
 * credentials from SharedPreferences. A public method then passes a string key to callApi. callApi
 * turns the stored server address into an https base URL, points the ApplicationServerCommunicator
 * at that host, and calls the communicator method that matches the key with the fields that
 * request reads. Results come back through the listener the constructor stored, so a request must
 * go through an instance built by the constructor that sets its fields, while the two voice mail
 * methods build a JSON body and call the communicator directly.
 */
package com.dallelio.nexgetalkclass5.app.restapi;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;

import com.dallelio.eldhosegold.R;
import com.dallelio.nexgetalkclass5.app.CallDialClass;
import com.dallelio.nexgetalkclass5.app.SendOTPValidationPageActivity;
import com.dallelio.nexgetalkclass5.app.restapi.interfacelistener.AccountActivityListener;
import com.dallelio.nexgetalkclass5.app.restapi.interfacelistener.ActivatePackageListener;
import com.dallelio.nexgetalkclass5.app.restapi.interfacelistener.AddMoneyListener;
import com.dallelio.nexgetalkclass5.app.restapi.interfacelistener.ApplicationServerListener;
import com.dallelio.nexgetalkclass5.app.restapi.interfacelistener.BalanceApplicationListener;
import com.dallelio.nexgetalkclass5.app.restapi.interfacelistener.CallDetailRecordsListener;
import com.dallelio.nexgetalkclass5.app.restapi.interfacelistener.CallPackageBalanceListener;
import com.dallelio.nexgetalkclass5.app.restapi.interfacelistener.CallPackageDetailsListener;
import com.dallelio.nexgetalkclass5.app.restapi.interfacelistener.DeleteTokenIdAppServer;
import com.dallelio.nexgetalkclass5.app.restapi.interfacelistener.DownloadUserVoiceMailDetailsListener;
import com.dallelio.nexgetalkclass5.app.restapi.interfacelistener.GetCredentialsRequestListener;
import com.dallelio.nexgetalkclass5.app.restapi.interfacelistener.GetCurrentCalleeAppStatusListener;
import com.dallelio.nexgetalkclass5.app.restapi.interfacelistener.MyPlansListener;
import com.dallelio.nexgetalkclass5.app.restapi.interfacelistener.OpcodeRequestListener;
import com.dallelio.nexgetalkclass5.app.restapi.interfacelistener.OutgoingCallListener;
import com.dallelio.nexgetalkclass5.app.restapi.interfacelistener.RemoveVoiceMailMessageListener;
import com.dallelio.nexgetalkclass5.app.restapi.interfacelistener.SendOTPRequestListener;
import com.dallelio.nexgetalkclass5.app.restapi.interfacelistener.SendTokenidToAppServer;
import com.dallelio.nexgetalkclass5.app.restapi.interfacelistener.VoiceMailApplicationListener;
import com.dallelio.nexgetalkclass5.app.restapi.interfacelistener.VoiceMailStatusListener;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.PaymentGatewayListener;
import com.dallelio.nexgetalkclass5.app.voicemail.UserVoiceMailDetails;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import utility.AndroidLogger;

/**
 * All request state lives in mutable instance fields, so a second request on the same instance
 * reuses whatever earlier constructors, setters or credential reloads left behind.
 */
public class CommunicationManager {
    private String apiProxyServerIp = "";
    private String apiProxyServerPort = "";
    // SharedPreference fields.
    private String opcode = "";
    private String subscriberId = "";
    private String password = "";
    /**
     * Read only by the BalanceApi, CdrApi, RechargePinApi, TransferFundApi and CallPackageBalance
     * requests.
     */
    private String switchname = "";
    /**
     * Set only by the two voice mail methods and read when the DownloadVoiceMailApi query string
     * or a voice mail JSON body is built.
     */
    private String vmFileName = "";
    /**
     * Set only by changeVoiceMailFileReadStatus, just before it builds the status body.
     */
    private String voiceMailFileStatus;

    private String TAG = "CommunicationManager";
    /**
     * Used for resources and both preference files and handed to every communicator call;
     * getCredentialsFromSharedPreference logs and gives up when it is null.
     */
    public Context context;
    /**
     * Each listener receives the result of one request type; callApi passes only the listener that
     * belongs to the key it handles, so whatever the chosen constructor stored there, null
     * included, is what the communicator gets.
     */
    private AccountActivityListener accountActivityListener;
    private GetCredentialsRequestListener getCredentialsRequestListener;
    private ActivatePackageListener activatePackageListener;
    private AddMoneyListener addMoneyListener;
    private BalanceApplicationListener balanceApplicationListener;
    private CallDetailRecordsListener callDetailRecordsListener;
    private CallPackageBalanceListener callPackageBalanceListener;
    private DownloadUserVoiceMailDetailsListener downloadUserVoiceMailDetailsListener;
    private ApplicationServerListener applicationServerListener;
    private SendOTPRequestListener sendOTPRequestListener;
    private OpcodeRequestListener opcodeRequestListener;
    private RemoveVoiceMailMessageListener removeVoiceMailMessageListener;
    private VoiceMailStatusListener voiceMailStatusListener;
    private CallPackageDetailsListener callPackageDetailsListener;
    private VoiceMailApplicationListener voiceMailApplicationListener;
    private GetCurrentCalleeAppStatusListener getCurrentCalleeAppStatusListener;
    private MyPlansListener myPlansListener;
    private OutgoingCallListener outgoingCallListener;
    private PaymentGatewayListener paymentGatewayListener;
    private SendTokenidToAppServer sendTokenidToAppServer;
    private DeleteTokenIdAppServer deleteTokenIdToAppServer;
    private ArrayList<UserVoiceMailDetails> voiceMailRecords;

    /**
     * Set by the token constructors, or read from the token preferences file by
     * sendStatusToAppServer.
     */
    private String tokenID;
    private String currentStatus;
    private String landLineNumber;
    private String totransfer;
    private String transferamount;
    private String affiliateCode;
    private String mailId;
    private String rechargePinNumber;
    private String otp;
    private String destinationNumber;
    private String mobileNumber;
      private String countryName;
    private String packageType;
    private String packageId;
    private String countryCode;
    private int seqNo;
    private String calleeNumber;
    private String patternId;
    /**
     * Created by the no-argument constructor for most instances; the last constructor takes one
     * from its caller, so host changes made here also affect that caller's communicator.
     */
    private ApplicationServerCommunicator applicationServerCommunicator;




    /**
     * Creates the communicator that callApi and the voice mail methods depend on; constructors
     * that do not chain here create or receive one themselves.
     */
    public CommunicationManager(){
        if(applicationServerCommunicator == null){
            applicationServerCommunicator = new ApplicationServerCommunicator();
        }
    }
    /**
     * Loads no credentials, so a request from this instance relies on fields set later or on a
     * request path that reloads them.
     */
    public CommunicationManager(Context context) {
        this();
        this.context = context;
    }


    /**
     * Makes the dialer the balance listener used by BalanceApi. subscriberId still holds its empty
     * initial value right after this(), so the length check passes and stored credentials are
     * loaded.
     */
    public CommunicationManager(Context context, CallDialClass callDialClass) {
        this();
        this.context = context;
        balanceApplicationListener = callDialClass;
        if(getSubscriberId().length() == 0){
            getCredentialsFromSharedPreference();
        }
    }

    public CommunicationManager(Context context, AccountActivityListener accountActivityListener) {
        this();
        this.context = context;
        getCredentialsFromSharedPreference();
        this.accountActivityListener = accountActivityListener;

    }




    /**
     * Sends the Account Activity key whatever the argument, with the stored subscriberId, password
     * and opcode and accountActivityListener as receiver.
     */
    public void getAccountDetails(String apiType) {
        callApi("Account Activity");
    }



    /** calls ActivateCallPackage API */

    public CommunicationManager(Context context, ActivatePackageListener activatePackageListener, String packageId, String packageType, int seqNo) {
        this();
        this.context = context;
        getCredentialsFromSharedPreference();
        this.activatePackageListener = activatePackageListener;
        // packageType, packageId and seqNo wait here until activateCallPackage sends them with the
        // stored credentials.
        this.packageType = packageType;
        this.packageId = packageId;
        this.seqNo = seqNo;
    }

    /**
     * Sends the fixed key Activate Package, whatever the argument.
     */
    public void activateCallPackage(String apiType){
       callApi("Activate Package");

    }




    /** addMoneyOptions*/

    public CommunicationManager(Context context, AddMoneyListener addMoneyListener) {
        this();
        this.context = context;
        getCredentialsFromSharedPreference();
        this.addMoneyListener = addMoneyListener;
    }
    /**
     * Sends the fixed key Add Money, whatever the argument, with the stored subscriberId, password
     * and opcode.
     */
    public void addMoneyOptions(String apiType) {
        callApi("Add Money");
    }

    /** calls BalanceApi*/


    public CommunicationManager(String apiProxyServerIp, String code, String subscriberId, Context context) {
        this();
        this.context = context;
        setApiProxyServerIp(apiProxyServerIp);
        setOpcode(code);
        setSubscriberId(subscriberId);
    }
    /**
     * Sends BalanceApi with balanceApplicationListener, which only the CallDialClass constructor
     * sets.
     */
    public void getBalance() {
        callApi("BalanceApi");
    }

    /** calls CallDetailRecordsApi*/

    public CommunicationManager(Context context, CallDetailRecordsListener callDetailRecordsListener) {
        this();
        this.context = context;
        this.callDetailRecordsListener = callDetailRecordsListener;
        getCredentialsFromSharedPreference();
    }
    /**
     * Sends CdrApi with the stored credentials, switch name and opcode.
     */
    public void getCdrDetails() {

        callApi("CdrApi");

    }

    /**  calls getCallPackageBalance API */

    public CommunicationManager(Context context, CallPackageBalanceListener callPackageBalanceListener) {
        this();
        this.context = context;
        getCredentialsFromSharedPreference();
        AndroidLogger.log(Log.WARN,TAG,"listener"+callPackageBalanceListener);
        this.callPackageBalanceListener = callPackageBalanceListener;
    }
    /**
     * The argument must equal CallPackageBalance to reach the package balance case, which reloads
     * credentials from SharedPreferences once more before sending.
     */
    public void getCallPackageBalance(String callPackageBalanceApi){
        callApi(callPackageBalanceApi);
    }

    /** calls Call Package Details API*/

    public CommunicationManager(Context context, String countryCode, String countryName, CallPackageDetailsListener callPackageDetailsListener){
        this();
        this.context= context;
        this.callPackageDetailsListener = callPackageDetailsListener;
        this.countryCode = countryCode;
        this.countryName = countryName;
        getCredentialsFromSharedPreference();
    }

    /**
     * The argument must equal CallPackage; any other key matches no case in callApi and nothing is
     * sent.
     */
    public void getCallPackageDetails(String callPackageDetailsApi) {
         AndroidLogger.log(Log.WARN,TAG,"entered cm");
        callApi(callPackageDetailsApi);
    }

    /** calls MyPlansApi */

    public CommunicationManager(Context context, MyPlansListener myPlansListener) {
        this();
        this.context = context;
        this.myPlansListener = myPlansListener;
        getCredentialsFromSharedPreference();
    }
    /**
     * The argument must equal MyPlansApi, whose case reloads credentials before sending.
     */
    public void getMyPackageDetail(String myPackageDetailApi){
        AndroidLogger.log(Log.WARN,TAG,"entered my package");
        callApi(myPackageDetailApi);
    }

    /** calls OutGoingCallApi */

    public void getOutgoingCall(String outgoingCallApi){
        // Sends the fixed key OutgoingCallApi, whatever the argument.
        callApi("OutgoingCallApi");
    }
    /**
     * Builds its communicator directly instead of through this(); calleeNumber is the value
     * OutgoingCallApi sends.
     */
    public CommunicationManager(OutgoingCallListener outgoingCallListener,Context context, String calleeNumber) {
        applicationServerCommunicator = new ApplicationServerCommunicator();
        this.context = context;
        this.outgoingCallListener = outgoingCallListener;
        this.calleeNumber = calleeNumber;
        getCredentialsFromSharedPreference();

    }

    /** calls Payment Gateway Link API*/

    public CommunicationManager(Context context, PaymentGatewayListener paymentGatewayListener,
                                String patternId) {
        this();
        this.context = context;
        this.patternId = patternId;
        getCredentialsFromSharedPreference();
        this.paymentGatewayListener = paymentGatewayListener;
    }
    /**
     * Sends the fixed key Payment Gateway, with patternId from the constructor and the stored
     * credentials.
     */
    public void getLinkForPaymentGateway(String paymentGatewayApi){
        callApi("Payment Gateway");
    }

    /** calls DeleteTokenIdAppServer*/



    public CommunicationManager(String apiProxyServerIp, String opcode, String subscriberId, Context context,String tokenID) {
        this();
        this.context = context;
        // Stores the address, opcode, subscriber and token that DeleteTokenIdToAppServer sends,
        // without reading preferences.
        AndroidLogger.log(Log.WARN, TAG, "SERVER IP IN TOKEN ID" + apiProxyServerIp);
        setApiProxyServerIp(apiProxyServerIp);
        setOpcode(opcode);
        setSubscriberId(subscriberId);
        setTokenID(tokenID);
    }

    /**
     * The argument must equal DeleteTokenIdToAppServer; that case posts to /api/notify/ with
     * opcode, subscriberId and tokenID.
     */
    public void deleteTokenIdToAppServer(String deleteTokenIdAppServerApi) {
        callApi(deleteTokenIdAppServerApi);
    }


    /** calls RechargePinApi */

    public CommunicationManager(Context context, String rechargePinNumber, ApplicationServerListener applicationServerListener) {
        this();
        this.context = context;
        this.applicationServerListener = applicationServerListener;
        this.rechargePinNumber = rechargePinNumber;
        getCredentialsFromSharedPreference();
    }
    /**
     * Credentials come from SharedPreferences here, as in the shorter recharge constructor.
     */
    public CommunicationManager(Context context, String rechargePinNumber, String ip, String opcode, String subscriberId, String password, String switchName, ApplicationServerListener applicationServerListener) {
        this();
        this.context = context;

        this.applicationServerListener = applicationServerListener;

        this.rechargePinNumber = rechargePinNumber;
         getCredentialsFromSharedPreference();

    }


    /**
     * The argument must equal RechargePinApi to send rechargePinNumber with the credentials.
     */
    public void validateRechargePinNumber(String apiType) {
        callApi(apiType);
    }
    /** calls TransferFundApi */

    public CommunicationManager(Context context, String totransfer, String transferamount, ApplicationServerListener applicationServerListener) {
        this();
        this.context = context;
        this.totransfer = totransfer;
        this.transferamount = transferamount;
        this.applicationServerListener = applicationServerListener;
        getCredentialsFromSharedPreference();

    }
    /**
     * A null listener leaves applicationServerListener as it was, which is null on a new instance;
     * the transfer values are stored after the credentials load.
     */
    public CommunicationManager(Context context, String totransfer, String transferamount,String ip, String opcode, String subscriberId,String password,String switchName, ApplicationServerListener applicationServerListener) {
        this();
        this.context =  context;
        getCredentialsFromSharedPreference();
        if(applicationServerListener != null){
            this.applicationServerListener = applicationServerListener;
            AndroidLogger.log(Log.WARN,TAG,"entered if case");
        }else{
            AndroidLogger.log(Log.WARN,TAG,"entered empty case");
        }
        this.totransfer = totransfer;
        this.transferamount = transferamount;

    }

    /**
     * The argument must equal TransferFundApi, which sends totransfer and transferamount with the
     * credentials and switch name.
     */
    public void sendTransferAmountAndToTransfer(String apiType) {
        callApi(apiType);
    }

    /** loads credentials from SharedPreference and calls the given voice mail API */

    public CommunicationManager(String apiType, ArrayList<UserVoiceMailDetails> voiceMailRecords, VoiceMailApplicationListener voiceMailApplicationListener){
        this();
        // The listener is cast to Context, so it must be an Activity or other Context or this
        // throws ClassCastException; the request is sent from the constructor once credentials
        // load.
        this.context= (Context) voiceMailApplicationListener;
        this.voiceMailApplicationListener = voiceMailApplicationListener;
        getCredentialsFromSharedPreference();
        setVoiceMailRecords(voiceMailRecords);
        callApi(apiType);
    }

    /**
     * Loads no credentials; getVoiceMailDetailsFromApplicationServer loads them right before it
     * sends.
     */
    public CommunicationManager(Context context,DownloadUserVoiceMailDetailsListener downloadUserVoiceMailDetailsListener,
                                VoiceMailStatusListener voiceMailStatusListener){
        this();
        this.context = context;
        this.voiceMailStatusListener = voiceMailStatusListener;
        this.downloadUserVoiceMailDetailsListener = downloadUserVoiceMailDetailsListener;

    }

    /**
     * Replaces the constructor's download listener and reloads credentials first; the key must be
     * VoiceMailApi, whose URL is the base plus /api/vas.
     */
    public void getVoiceMailDetailsFromApplicationServer(String voiceMailApi,DownloadUserVoiceMailDetailsListener downloadUserVoiceMailDetailsListener){
        AndroidLogger.log(Log.WARN, TAG, "getVoiceMailDetailsFromApplicationServer Executed!!");
        this.downloadUserVoiceMailDetailsListener = downloadUserVoiceMailDetailsListener;
        getCredentialsFromSharedPreference();
        callApi(voiceMailApi);
    }

    /**
     * Loads no credentials: the OpcodeApi case takes its host from string resources rather than
     * the stored address, so only opcode, context and the listener matter here.
     */
    public CommunicationManager(Context context, String opcode, OpcodeRequestListener opcodeRequestListener) {
        applicationServerCommunicator = new ApplicationServerCommunicator();
        this.opcode = opcode;
        setOpcode(opcode);
        this.context = context;
        this.opcodeRequestListener = opcodeRequestListener;
    }



    /** calls GetCredential API */
    public CommunicationManager(SendOTPValidationPageActivity context, String landLineNumber, GetCredentialsRequestListener getResponseListener, String opcode, String apiProxyServerIp, String otp,String mailId, String affiliateCode) {
        this();
        this.context = context;
        this.getCredentialsRequestListener = getResponseListener;
        // Landline, OTP, mail and affiliate code are held for the getCredentials request; the
        // address and opcode come from the caller, not from SharedPreferences.
        setLandLineNumber(landLineNumber);
        setOtp(otp);
        setOpcode(opcode);
        setApiProxyServerIp(apiProxyServerIp);
        setMailId(mailId);
        setAffiliateCode(affiliateCode);
    }
    /**
     * Prepares the SendOTP request, which sends only the landline number and opcode.
     */
    public CommunicationManager(Context context, String landLineNumber, GetCredentialsRequestListener getResponseListener, String opcode, String apiProxyServerIp) {
        this();
        this.context = context;
        // A GetCredentialsRequestListener is also a SendOTPRequestListener, and here it gets only
        // the OTP callbacks. getCredentialsRequestListener stays unset.
        this.sendOTPRequestListener = getResponseListener;
        setLandLineNumber(landLineNumber);
        setOpcode(opcode);
        setApiProxyServerIp(apiProxyServerIp);
    }



    /** called to get After entering LandLineNumber. */

    public CommunicationManager(Context context, String landLineNumber, String opcode, String apiProxyServerIp) {
        this();
        this.context = context;
        // The context must also implement SendOTPRequestListener, or this cast throws
        // ClassCastException.
        this.sendOTPRequestListener = (SendOTPRequestListener) context;
        setLandLineNumber(landLineNumber);
        AndroidLogger.log(Log.WARN, TAG, "set opcode for send otp is" + opcode);
        setOpcode(opcode);
        setApiProxyServerIp(apiProxyServerIp);
    }

    /**
     * Takes every credential from the arguments and reads no preferences.
     */
    public CommunicationManager(Context context, String apiProxyServerIp, String opcode, String subscriberId, String password, ApplicationServerListener applicationServerListener, String switchName) {
        this();
        this.context = context;
        this.applicationServerListener = applicationServerListener;
        setApiProxyServerIp(apiProxyServerIp);
        setApiProxyServerPort(apiProxyServerPort);
        setOpcode(opcode);
        setSubscriberId(subscriberId);
        setPassword(password);
        setSwitchName(switchName);
    }



    /**
     * subscriberId and the destination number are supplied later by getCalleeCurrentAppStatus.
     */
    public CommunicationManager(Context context, String apiProxyServerIp, String opcode, GetCurrentCalleeAppStatusListener getCurrentAppStatusListener){
        this();
        this.context= context;
        setApiProxyServerIp(apiProxyServerIp);
        setOpcode(opcode);
        this.getCurrentCalleeAppStatusListener = getCurrentAppStatusListener;
    }


    /**
     * Overwrites subscriberId before sending, so later requests on this instance use the new value
     * too.
     */
    public void getCalleeCurrentAppStatus(String subscriberId, String destinationNumber){
        setSubscriberId(subscriberId);
        setDestinationNumber(destinationNumber);
        callApi("getCalleeCurrentAppStatus");

    }
    // sends status certain string to App Server for tracking user status
    // passes TokenId, subscriberNumebr, Status
    public void sendStatusToAppServer(String status){
        setCurrentStatus(status);
        // The token comes from the separate token preferences file; the address, opcode and
        // subscriber stay as the constructor set them, since this path reloads no credentials.
        getTokenIdFromSharedPreference();
        callApi("sendStatusToAppServer");
    }



    // sends tokenId to app server
    public CommunicationManager(Context context, String subscriberId, String tokenID,String mobileNumber, String opcode, String apiProxyServerIp,
                                SendTokenidToAppServer sendTokenidToAppServer) {
        this();
        this.context = context;
        this.sendTokenidToAppServer = sendTokenidToAppServer;
        setApiProxyServerIp(apiProxyServerIp);
        setSubscriberId(subscriberId);
        setTokenID(tokenID);
        setOpcode(opcode);
        setMobileNumber(mobileNumber);
    }

    /**
     * The SendTokenIdToAppServer case reloads credentials, so the stored subscriberId, opcode and
     * password replace the constructor's values, while tokenID and mobileNumber are kept.
     */
    public void sendTokenIDToAppServer() {

        callApi("SendTokenIdToAppServer");
    }

    /**
     * Keys must match callApi's labels exactly, such as OpcodeApi, SendOTP or getCredentials; a
     * key that matches no case sends nothing.
     */
    public void getOpcodeDetails(String opcodeApi){
        callApi(opcodeApi);
    }


    public void getOtpMethod(String sendOtpApi){
        callApi(sendOtpApi);
    }

    public void getCredentialMethod(String getCredentialApi){
        callApi(getCredentialApi);
    }

    /**
     * A resend goes out only when the caller passes SendOTP, the one OTP case in callApi.
     */
    public void getResendOtp(String resendOtpApi){
        callApi(resendOtpApi);
    }

    // Uses the given credentials and communicator, then calls the given API.
    public CommunicationManager(String apiProxyServerIp, String opcode, String subscriberId, String password, ApplicationServerCommunicator applicationServerCommunicator, String apiType, String switchName, ArrayList<UserVoiceMailDetails> voiceMailRecords, VoiceMailApplicationListener voiceMailApplicationListener) {
        this.context = (Context) voiceMailApplicationListener;
        // Uses the caller's communicator, so its host is shared; the context is the listener cast
        // to Context, and the request is sent from the constructor.
        this.applicationServerCommunicator = applicationServerCommunicator;
        this.voiceMailRecords = voiceMailRecords;
        this.voiceMailApplicationListener = voiceMailApplicationListener;
        setApiProxyServerIp(apiProxyServerIp);
        setOpcode(opcode);
        setSubscriberId(subscriberId);
        setPassword(password);
        setSwitchName(switchName);
        callApi(apiType);
    }

    /**
     * The https base is computed before the switch, and each case then picks its path and
     * arguments: most use base plus /api/, VoiceMailApi uses /api/vas, the notify cases
     * /api/notify/, and DownloadVoiceMailApi puts every value in the query string. Exceptions
     * thrown inside the switch are logged, and no listener is told of them.
     */
    private void callApi(String apiType) {
        AndroidLogger.log(Log.WARN,"callApi","callApi Executed with apiType: "+apiType);
        String OTPApi = getOTPApi();
        if (apiProxyServerIp != null && !apiProxyServerIp.equals("")) {
            applicationServerCommunicator.setHostNameIP(apiProxyServerIp);
        }
        AndroidLogger.log(Log.WARN, TAG, "Api Server in CallApi" + apiProxyServerIp);
        String url = OTPApi+"/api/";
        try {
            switch(apiType){
                case "BalanceApi":{
                    applicationServerCommunicator.getBalance(url,apiType,balanceApplicationListener, context,subscriberId,password,switchname,opcode);
                    break;
                }
                case "CdrApi":{
                    applicationServerCommunicator.getCDRDetails(url,apiType,callDetailRecordsListener,context,subscriberId,password,switchname,opcode);
                    break;
                }
                case "RechargePinApi":{
                    applicationServerCommunicator.getRechargePin(url,apiType,applicationServerListener,context,rechargePinNumber,subscriberId,password,switchname,opcode);
                    break;
                }
                case "TransferFundApi":{
                    applicationServerCommunicator.getTransferFund(url,apiType,applicationServerListener,context,subscriberId,password,totransfer,transferamount,getSwitchname(),opcode);
                    break;
                }
                case "VoiceMailApi" :{
                    AndroidLogger.log(Log.WARN, "callApi", "VoiceMailApi to be Executed!!");
                    url = OTPApi + "/api/vas";
                    applicationServerCommunicator.getVoiceMailDetailsFromApplication(url, apiType, downloadUserVoiceMailDetailsListener, context, subscriberId, password,opcode);
                    break;
                }
                case "DownloadVoiceMailApi": {
                    // Each value is URL-encoded, so a subscriberId of 12 3 and an opcode of X&Y
                    // become subscriberId=12+3 and code=X%26Y in the query.
                    url = OTPApi + "/api/download-voice-messages?" + "subscriberId=" + encodeQueryValue(getSubscriberId()) + "&password=" + encodeQueryValue(getPassword()) + "&code=" + encodeQueryValue(getOpcode()) + "&VMFileName=" + encodeQueryValue(getVmFileName());
                    applicationServerCommunicator.getDownloadVoiceMailDetails(url, apiType, voiceMailApplicationListener, context);
                    break;
                }
                case "SendOTP":{

                    AndroidLogger.log(Log.WARN, TAG, "SENT OTP opcode" + url);
                    // Uses the sendOTPRequestListener stored by the landline constructors.
                    applicationServerCommunicator.getSendOTP(url, apiType, sendOTPRequestListener, context, getLandLineNumber(), getOpcode());

                    break;
                }
                case "getCredentials":{

                    AndroidLogger.log(Log.WARN, TAG, "GET CREDENTIALS API CALL");
                    // Uses getCredentialsRequestListener, which only the
                    // SendOTPValidationPageActivity constructor sets.
                    applicationServerCommunicator.getCredentials(url, apiType, getCredentialsRequestListener, context, getLandLineNumber(), getOpcode(), getOtp(), affiliateCode, mailId);

                    break;
                }
                case "SendTokenIdToAppServer":{
                    url = OTPApi + "/api/notify/";
                    // The reload happens after OTPApi was built, so the URL uses the address held
                    // before the reload while the body gets the stored subscriberId, opcode and
                    // password.
                    getCredentialsFromSharedPreference();
                    applicationServerCommunicator.sendTokenIdToAppServer(url, apiType, context, sendTokenidToAppServer, getSubscriberId(), getTokenID(), getMobileNumber(), getOpcode(), getPassword());
                    break;
                }
                case "sendStatusToAppServer":{
                    // Status, callee status, token send and token delete all post to /api/notify/,
                    // each with its own apiType.
                    url = OTPApi + "/api/notify/";
                    applicationServerCommunicator.sendStatusToAppServer(url, apiType, context, getOpcode(), getSubscriberId(), getCurrentStatus(), getTokenID());
                    break;

                }
                case "getCalleeCurrentAppStatus":{
                    url = OTPApi + "/api/notify/";
                    applicationServerCommunicator.getCalleeCurrentAppStatus(url,apiType,context, getCurrentCalleeAppStatusListener,getOpcode(),getSubscriberId(),getDestinationNumber());
                    break;
                }
                case "DeleteTokenIdToAppServer":{
                    url = OTPApi + "/api/notify/";
                    applicationServerCommunicator.deleteTokenIdToAppServer(url, apiType, context, deleteTokenIdToAppServer, getOpcode(), getSubscriberId(), getTokenID());
                    break;
                }
                case "CallPackage":{

                    url = OTPApi + "/api/";
                    AndroidLogger.log(Log.WARN,TAG, "entered switch case");
                    applicationServerCommunicator.getCallPackage(url, apiType, context, countryCode,countryName, getSubscriberId(), getPassword(), getOpcode(), callPackageDetailsListener);
                    break;
                }
                case "MyPlansApi":{
                    url = OTPApi + "/api/";
                    // Reloads credentials so the plan list is requested for the stored subscriber
                    // even if a constructor set other values.
                    getCredentialsFromSharedPreference();
                    AndroidLogger.log(Log.WARN,TAG, "Subscriber id"+ getSubscriberId());
                    applicationServerCommunicator.getMyPackage(url,apiType,context,countryCode,getSubscriberId(),getPassword(),getOpcode(),myPlansListener);
                    break;
                }
                case "CallPackageBalance":{

                    url = OTPApi+"/api/";
                    // Reloads credentials just before sending, after the constructor has already
                    // loaded them once.
                    getCredentialsFromSharedPreference();
                    applicationServerCommunicator.getCallPackageBalance(url,apiType,context,getSubscriberId(),getPassword(),getOpcode(),getSwitchname(),callPackageBalanceListener);
                    break;
                }
                case "Activate Package":{
                    url = OTPApi + "/api/";
                    applicationServerCommunicator.activatePackage(url,apiType,context,activatePackageListener,getSubscriberId(),getPassword(),getOpcode(),packageType,packageId,seqNo);
                    break;
                }
                case "Add Money":{
                    url = OTPApi+"/api/";
                    applicationServerCommunicator.addMoney(url,apiType,context,subscriberId,password,opcode,addMoneyListener);
                    break;
                }
                case "Account Activity":{
                    url = OTPApi+"/api/";
                    applicationServerCommunicator.getAccountDetails(url,apiType,context,subscriberId,password,opcode,accountActivityListener);
                    break;
                }
                case "Payment Gateway":{
                    url = OTPApi+"/api/";
                    applicationServerCommunicator.getUrlForPaymentGateway(url,apiType,context,subscriberId,paymentGatewayListener,password,opcode,patternId);
                    break;
                }
                case "OutgoingCallApi":{
                    url = OTPApi+"/api/";
                    applicationServerCommunicator.getOutgoingCallDetails(url,apiType,context,subscriberId,outgoingCallListener,password,opcode,calleeNumber);
                    break;
                }
                case "OpcodeApi":{
                    // The host and URL both come from the opcode_ip_address resource rather than
                    // the stored address, so this works before any address has been saved.
                    applicationServerCommunicator.setHostNameIP(context.getResources().getString(R.string.opcode_ip_address));
                    AndroidLogger.log(Log.WARN,TAG,"Setting host name for the first time as"+context.getResources().getString(R.string.opcode_ip_address));
                    String opcodeUrl = "https://"+context.getResources().getString(R.string.opcode_ip_address)+"/api/";
                    AndroidLogger.log(Log.WARN,"AppServerCommunicator","opcode is" + getOpcode());
                    applicationServerCommunicator.getOpcodeDetailsResponse(opcodeUrl,getOpcode(),opcodeRequestListener,context,apiType);               }

            }
        }catch(Exception e){
            // Only logs; callers waiting on a listener get no callback for this failure.
            AndroidLogger.error(1,TAG,"Exception While calling callApi execution with apiType "+apiType, e);
        }
    }

    private String getApiProxyServerIp() {
        return apiProxyServerIp;
    }

    private void setApiProxyServerIp(String apiProxyServerIp) {
        this.apiProxyServerIp = apiProxyServerIp;

    }

    private void setApiProxyServerPort(String apiProxyServerPort) {
        this.apiProxyServerPort = apiProxyServerPort;
    }



    private String getSubscriberId() {
        return subscriberId;
    }

    private void setSubscriberId(String subscriberId) {
        this.subscriberId = subscriberId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    private String getSwitchname() {
        return switchname;
    }

    private void setSwitchName(String switchname) {
        this.switchname = switchname;
    }

    private void  setVoiceMailFileStatus(String voiceMailFileStatus){
        this.voiceMailFileStatus = voiceMailFileStatus;
    }

    private void setVoiceMailRecords(ArrayList<UserVoiceMailDetails> voiceMailRecords) {
        this.voiceMailRecords = voiceMailRecords;
    }

    private void   setVmFileName(String vmFileName){
        this.vmFileName = vmFileName;
    }

    private void setCurrentStatus(String status) {
        this.currentStatus = status;

    }

    private void  setTokenID(String tokenID){
        this.tokenID = tokenID;
    }

    private String getTokenID(){
        return tokenID;
    }

    private String getVoiceMailFileStatus() { return voiceMailFileStatus; }

    private String getVmFileName() {
        return vmFileName;
    }

    private String getCurrentStatus() {
        return currentStatus;
    }

    /** remove VoiceMail*/

    public void removeVoiceMailFileInServer(String vmFileName,RemoveVoiceMailMessageListener removeVoiceMailMessageListener, int seqNo){
        // Stores the listener, reloads credentials and records the file name, then posts a JSON
        // body with actionId removeMyVoiceMail; seqNo goes to the communicator alongside the body.
        AndroidLogger.log(Log.WARN, "removeVoiceMailFileInServer", "removeVoiceMailFileInServer executed!!");
        this.removeVoiceMailMessageListener = removeVoiceMailMessageListener;
        getCredentialsFromSharedPreference();
        String OTPApi = getOTPApi();
        setVmFileName(vmFileName);
        // Unlike callApi, this sets the host even when the stored address is empty. Credentials
        // are loaded first because the JSON body reads them.
        applicationServerCommunicator.setHostNameIP(apiProxyServerIp);
        // The values travel in the JSON body of the POST, none in the URL.
        String url = OTPApi+"/api/"+"vas";
        Map<String, String> jsonBodyValueMap = new HashMap<>();
        jsonBodyValueMap.put("actionId", "removeMyVoiceMail");
        jsonBodyValueMap.put("subscriberId", getSubscriberId());
        jsonBodyValueMap.put("password", getPassword());
        jsonBodyValueMap.put("code", getOpcode());
        jsonBodyValueMap.put("VMFileName", getVmFileName());
        JSONObject jsonBody = new JSONObject(jsonBodyValueMap);
        applicationServerCommunicator.removeVoiceMailMessage(url,"RemoveVoiceMailMessages",removeVoiceMailMessageListener,context,seqNo,jsonBody);
    }



    /** Change VoiceMail read Status */

    public void changeVoiceMailFileReadStatus(String vmFile, String status, VoiceMailStatusListener voiceMailStatusListener, int seqNo) {
        // Posts a JSON body with actionId changeMyVoiceMailStatus and the new status; the host is
        // set from freshly loaded credentials before the base URL is built, and seqNo goes to the
        // communicator with the body.
        AndroidLogger.log(Log.WARN, "changeVoiceMailFileReadStatus", "changeVoiceMailFileReadStatus executed!!");
        this.voiceMailStatusListener = voiceMailStatusListener;
        getCredentialsFromSharedPreference();
        applicationServerCommunicator.setHostNameIP(apiProxyServerIp);
        String OTPApi = getOTPApi();
        // vmFileName and status must be stored before the JSON body is built, because the body reads
        // them through the getters.
        setVmFileName(vmFile);
        setVoiceMailFileStatus(status);
        // The values travel in the JSON body of the POST, none in the URL.
        String url = OTPApi+"/api/"+ "vas";
        Map<String, String> jsonBodyValueMap = new HashMap<>();
        jsonBodyValueMap.put("actionId", "changeMyVoiceMailStatus");
        jsonBodyValueMap.put("subscriberId", getSubscriberId());
        jsonBodyValueMap.put("password", getPassword());
        jsonBodyValueMap.put("code", getOpcode());
        jsonBodyValueMap.put("VMFileName", getVmFileName());
        jsonBodyValueMap.put("status", getVoiceMailFileStatus());
        JSONObject jsonBody = new JSONObject(jsonBodyValueMap);
        applicationServerCommunicator.setVoiceMailStatus(url, "VoiceMailStatus", voiceMailStatusListener, context, seqNo, jsonBody);
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

    public String getOtp() {
        return otp;
    }

    public void setAffiliateCode(String affiliateCode) {
        this.affiliateCode = affiliateCode;
    }

    public String getAffiliateCode() {
        return this.affiliateCode;
    }

    public void setMailId(String mailId) {
        this.mailId = mailId;
    }

    public String getMailId() {
        return mailId;
    }

    public void setOpcode(String code) {
        this.opcode = code;
    }

    public String getOpcode() {
        return opcode;
    }

    /**
     * String.valueOf turns null into the text null, which is then encoded like any other value.
     * For example, a b&c becomes a+b%26c; if UTF-8 were refused, the raw text would be returned.
     */
    private static String encodeQueryValue(String value) {
        String text = String.valueOf(value);
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    private String getOTPApi() {
        String result;
        if(getApiProxyServerIp().startsWith("https://")){
            result = getApiProxyServerIp();
        }else{
            result = "https://"+getApiProxyServerIp();
        }
        AndroidLogger.log(Log.WARN, "getOTPApi", "getOTPApi is: " + result);
        return result;
    }


    private void setLandLineNumber(String landLineNumber) {
        this.landLineNumber = landLineNumber;
    }

    private String getLandLineNumber() {
        return landLineNumber;
    }

    private String getDestinationNumber() {
        return destinationNumber;
    }

    private void setDestinationNumber(String destinationNumber) {
        this.destinationNumber = destinationNumber;
    }

    private String getMobileNumber() {
        return mobileNumber;
    }

    private void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }


    /**
     * Reads five values from the app preferences file, each defaulting to an empty string, and
     * overwrites the address, opcode, subscriber, password and switch name, replacing any values a
     * constructor set. If it fails, for example on a null context, it logs the error and leaves
     * the fields as they were.
     */
    private void getCredentialsFromSharedPreference() {
        try {

            AndroidLogger.log(Log.WARN, TAG, "getCredentialsFromSharedPreference");

            Resources resources = context.getResources();
            SharedPreferences pref = context.getSharedPreferences(context.getResources().getString(R.string.app_preferences), Context.MODE_PRIVATE);

            String subscriberId = pref.getString(resources.getString(R.string.subscriber_id), "");
            String password = pref.getString(resources.getString(R.string.password), "");
            String otpApi = pref.getString(resources.getString(R.string.otp_api_server_ip), "");
            String switchname = pref.getString(resources.getString(R.string.switch_name), "");
            String code = pref.getString(resources.getString(R.string.opcode), "");


            AndroidLogger.log(Log.WARN, TAG, "userName FromSharedPreference: " + subscriberId);
            // The password is masked in the log, while the other four values are logged as read.
            AndroidLogger.log(Log.WARN, TAG, "password FromSharedPreference: ***");
            AndroidLogger.log(Log.WARN, TAG, "otpapi FromSharedPreference: " + otpApi);
            AndroidLogger.log(Log.WARN, TAG, "switchname FromSharedPreference: " + switchname);
            AndroidLogger.log(Log.WARN, TAG, "code FromSharedPreference: " + code);


            setApiProxyServerIp(otpApi);
            setOpcode(code);
            setSubscriberId(subscriberId);
            setPassword(password);
            setSwitchName(switchname);
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Exception while getting credentials from sharedPreferences.", e);
        }
    }

    /**
     * Uses a separate token preferences file; a missing token becomes an empty string, and there
     * is no catch, so a null context throws to the caller.
     */
    private void getTokenIdFromSharedPreference() {
        Resources resources = context.getResources();
        SharedPreferences pref = context.getSharedPreferences(resources.getString(R.string.token_preferences), Context.MODE_PRIVATE);
        String tokenID = pref.getString(resources.getString(R.string.token_id), "");
        setTokenID(tokenID);
    }

    public ApplicationServerListener getApplicationServerListener() {
        return applicationServerListener;
    }

    /**
     * A null argument is ignored, keeping the current listener.
     */
    public void setApplicationServerListener(ApplicationServerListener applicationServerListener) {
           AndroidLogger.log(Log.WARN,TAG,"entered setApplicationServerListener");
           if(applicationServerListener == null){
           AndroidLogger.log(Log.WARN, TAG, "empty");
           }else{
               AndroidLogger.log(Log.WARN,  TAG, "not empty");
               this.applicationServerListener = applicationServerListener;
           }
    }


}
