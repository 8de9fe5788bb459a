/*
 * Sends account, billing, voicemail, call-package and push-token requests to an application server
 * and turns each reply into calls on a listener supplied by the caller. Each public entry method
 * first copies its arguments and listener into instance fields, then hands off to a dispatcher
 * keyed by an API name string. getAllRetrofitServices builds a Retrofit call and callback for that
 * name. getAllServicesDetails, setVoiceMailStatus and removeVoiceMailMessage post a JSON body
 * through a Volley queue instead. The dispatchers and the asynchronous callbacks read those fields
 * rather than parameters, so the fields must be set before dispatching and are read again when the
 * reply arrives.
 */
package com.dallelio.nexgetalkclass5.app.restapi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Message;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import com.dallelio.eldhosegold.R;
import com.dallelio.nexgetalkclass5.app.DialerProperties;
import com.dallelio.nexgetalkclass5.app.MainActivity;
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
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.AccountActivityResponse;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.ActivatePackageResponse;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.AddMoneyResponse;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.AddressRuleDetail;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.BalanceSuccessResponseObject;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.CallPackageResponse;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.CdrSuccessResponse;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.DefaultFailureResponseClass;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.DefaultSuccessResponseClass;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.GetCalleeCurrentAppStatusResponse;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.GetCredentialsSuccessResponse;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.GetDataFromApplication;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.OpcodeResponseRetrofit;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.OutgoingCallResponse;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.PaymentGatewayListener;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.PaymentGatewayParameter;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.PaymentGatewayResponse;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.RechargePinSuccessObject;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.RecordResponse;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.SendOtpSuccessResponse;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.TariffPlanDetails;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.TransferfundSuccessObject;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.VoiceMailRecord;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.VoicemailRetroResponse;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.WebPortalAccess;
import com.dallelio.nexgetalkclass5.app.voicemail.UserVoiceMailDetails;
import com.dallelio.nexgetalkclass5.app.voicemail.VoiceMailFileDetails;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import okhttp3.CipherSuite;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utility.AndroidLogger;

/**
 * ApplicationServerCommunicator sends requests to the application server and
 * processes the server responses. Requests are sent either with Retrofit or
 * with the Volley library; the Volley requests are POST requests with a JSON body.
 */
public class ApplicationServerCommunicator {

    /**
     * Log tag for most AndroidLogger and Log calls; several calls pass their own literal tag
     * instead, such as "Voice MAil" or "Balance".
     */
    private static final String TAG = "ApplicationServerCommunicator";
    /**
     * Static, so all instances share it. Each Volley entry method assigns a fresh
     * Volley.newRequestQueue here before adding its request, so the field refers to the queue made
     * by the most recent such call from any instance.
     */
    public static RequestQueue mQueue;
    /**
     * Operator code sent with every Retrofit request, and as "code" in the voicemail JSON body. It
     * starts empty and keeps whatever the last entry method stored, so a method that does not set
     * it sends the previous value, or the empty string on a fresh instance.
     */
    private String opcode = "";
    /**
     * These string fields hold per-request arguments such as the recharge PIN, transfer target and
     * amount, phone number, OTP and app status. They start empty, are overwritten by the entry
     * method for the matching request, and are read inside getAllRetrofitServices when the call is
     * built.
     */
    private String rechargePin = "";
    private String toTransfer = "";
    private String transferAmount = "";
    private String landlineNumber = "";
    private String otp = "";
    private String appStatus = "";
    private String affiliateCode = "";
    private String mailId = "";
    /**
     * Set by getDownloadVoiceMailDetails to xtra.wav under the app files directory and written to
     * the console there. downloadFile receives a separate sketch.mp3 path in the same directory.
     */
    private String downloadAudioPath = "";
    /**
     * Host part only, without any port, as stored by setHostNameIP. Passed to
     * RetrofitInstance.getRetrofit with every Retrofit request, and left as the empty string when
     * no host was given.
     */
    private String hostNameIP = "";
    /**
     * Context from the most recent entry method. Callbacks use it for the no_response_from_server
     * string and for contact lookups of voicemail callers. getAllServicesDetails uses it to build
     * its Volley queue.
     */
    private Context context = null;
    /**
     * Listener fields follow the same rule as the argument fields. Each entry method stores its
     * listener, and the matching callback reads the field when the reply arrives, not when the
     * request was sent, so the listener stored last is the one that receives it.
     */
    private BalanceApplicationListener balanceApplicationListener;
    private CallDetailRecordsListener callDetailRecordsListener;
    private OutgoingCallListener outgoingCallListener;
    private ApplicationServerListener applicationServerListener;
    private SendOTPRequestListener sendOTPRequestListener;
    private GetCredentialsRequestListener getCredentialsRequestListener;
    private VoiceMailStatusListener voiceMailStatusListener;
    /**
     * Subscriber password sent next to subscriberId in account-scoped requests. Like the other
     * argument fields, it persists between calls on the same instance.
     */
    private String password = "";
    private String subscriberId = "";
    private String countryCode = "";
    private String countryName = "";
    private VoiceMailApplicationListener voiceMailApplicationListener;
    private CallPackageDetailsListener callPackageDetailsListener;
    private MyPlansListener myPlansListener;
    /**
     * Switch name sent with balance, CDR, recharge and transfer requests. It is set by the entry
     * methods for those requests.
     */
    private String switchName = "";
    private CallPackageBalanceListener callPackageBalanceListener;
    private RemoveVoiceMailMessageListener removeVoiceMailMessageListener;
    private PaymentGatewayListener paymentGatewayListener;
    private DownloadUserVoiceMailDetailsListener downloadUserVoiceMailDetailsListener;
    private OpcodeRequestListener opcodeRequestListener;
    private String tokenId = "";
    private String mobileNumber = "";
    private SendTokenidToAppServer sendTokenidToAppServer;
    private AddMoneyListener addMoneyListener;
    private AccountActivityListener accountActivityListener;
    /**
     * Payment-gateway pattern id and the package type and id. These are forwarded as they are into
     * the getPaymentGatewayLink and saveSubscriberPackage requests.
     */
    private String patternId = "";
    private String packageType = "";
    private String packageId = "";
    private ActivatePackageListener activatePackageListener;
    /**
     * Sequence number for package activation, set by activatePackage and sent with
     * saveSubscriberPackage. Unlike the other fields it has package-private access.
     */
    int seqNo = 0;
    /**
     * Number being dialled, set by getOutgoingCallDetails and sent with the outgoing-call check.
     */
    private String calleeNumber = "";
    private GetCurrentCalleeAppStatusListener getCurrentCalleeAppStatusListener;
    private DeleteTokenIdAppServer deleteTokenIdToAppServer;

    /**
     * Stores the host only when a non-empty value is given. A null or empty argument leaves
     * hostNameIP as the empty string; otherwise setHostNameIP keeps only the part before the first
     * colon.
     */
    public ApplicationServerCommunicator(String hostNameIP) {
        if (hostNameIP != null && !hostNameIP.equals("")) {
            this.setHostNameIP(hostNameIP);
        }
    }

    /**
     * Leaves hostNameIP as the empty string until setHostNameIP is called.
     */
    public ApplicationServerCommunicator() {

    }

    /**
     * Fetches the file at uRl into memory, writes it to fileName, then plays it on the music
     * stream through a MediaPlayer. The URL is opened twice: once only to read Content-Length,
     * which sizes the buffer, and again to stream the bytes. Every failure ends in one of the
     * catch blocks with a printed stack trace and no playback. That includes a missing length,
     * reported as -1, which makes the array allocation throw. The method blocks on network and
     * file I/O and is called from the worker thread started by getDownloadVoiceMailDetails.
     */
    private void downloadFile(String uRl, String fileName) {

        try {
            AndroidLogger.log(1, "Voice MAil", "start download");
            // Installs the delegating HTTPS socket factory first, so the connections opened below
            // through URL use it.
            handleSSLHandshake();

            URL url = new URL(uRl);

            // First connection, used only for its reported length. For example, a 48000-byte reply
            // gives a 48000-byte buffer, and the second connection must deliver at least that many
            // bytes.
            int fileLength = url.openConnection().getContentLength();

            DataInputStream stream = new DataInputStream(url.openStream());

            byte[] buffer = new byte[fileLength];

            // readFully keeps reading until the buffer is full. It throws EOFException if the
            // stream ends early, and the IOException catch handles that.
            stream.readFully(buffer);
            stream.close();

            // FileOutputStream truncates an existing file of the same name, so each download
            // replaces the previous copy.
            DataOutputStream fos = new DataOutputStream(new FileOutputStream(fileName));

            fos.write(buffer);
            fos.flush();
            fos.close();

            // Playback reads from the file just written, not from the in-memory buffer. The input
            // stream can be closed right after setDataSource returns, because MediaPlayer has
            // already taken what it needs from the descriptor.
            MediaPlayer mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            FileInputStream audioStream = new FileInputStream(fileName);
            mediaPlayer.setDataSource(audioStream.getFD());
            audioStream.close();
            // No reference to the player outlives this method, so releasing it on completion is
            // what frees its native resources.
            mediaPlayer.setOnCompletionListener(MediaPlayer::release);
            // prepare is synchronous and blocks this worker thread until the file is ready; start
            // then begins playback.
            mediaPlayer.prepare();
            mediaPlayer.start();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Builds a Retrofit client for url and the stored host, selects the request and callback by
     * apiName, and enqueues the call so the callback runs asynchronously. Every request argument
     * comes from instance fields, so the calling entry method must set them first. VoiceMailApi
     * and getCalleeCurrentAppStatus enqueue their own calls and return early. An unknown apiName
     * returns without sending anything. Names are matched exactly, including spaces and case, for
     * example "Add Money" and "Payment Gateway".
     */
    private void getAllRetrofitServices(String url, Context context, String apiName) {
        AndroidLogger.log(5, TAG, "Retrofit url" + url);
        Retrofit retrofit = RetrofitInstance.getRetrofit(url, this.hostNameIP, context);

        // Retrofit generates an implementation of GetDataFromApplication, and each case below
        // calls one of its methods to obtain a Call.
        GetDataFromApplication apiInterface = retrofit.create(GetDataFromApplication.class);

        Call<?> call;

        // Stays null only in the cases that return before the final enqueue, so the shared enqueue
        // always receives a callback.
        Callback<?> callback = null;
        switch (apiName) {
            // Looks up operator details for the stored opcode. A non-null body goes to
            // OnOpcodeRequestSuccessResponse. A null body, which Retrofit gives for a non-2xx
            // reply or an empty one, is reported as a network error with a fixed message and no
            // throwable.
            case "OpcodeApi":
                call = apiInterface.getOpcodeDetails(opcode);
                callback = new Callback<OpcodeResponseRetrofit>() {
                    private OpcodeResponseRetrofit opcodeResponse;

                    @Override
                    public void onResponse(Call<OpcodeResponseRetrofit> call, Response<OpcodeResponseRetrofit> retrofitResponse) {
                        opcodeResponse = retrofitResponse.body();
                        AndroidLogger.log(5, TAG, "opcode response is" + (opcodeResponse != null ? opcodeResponse.getStatusCode() : null));
                        AndroidLogger.log(5, TAG, "opcode response" + retrofitResponse);
                        if (opcodeResponse != null) {

                            String encryptionType = (String) retrofitResponse.body().getEncryptionType();
                            retrofitResponse.body().isCallrecord();

                            if (DialerProperties.SHOW_PACKAGES) {
                                String isShowCallPackageLink = "" + retrofitResponse.body().isShowMyAccount();
                            }

                            if (encryptionType != null) {
                                String key = (String) retrofitResponse.body().getKey();
                                String iv = (String) retrofitResponse.body().getInitializationVector();
                            }

                            // The listener receives the whole deserialized response, including any
                            // encryption type, key and initialization vector it carries.
                            opcodeRequestListener.OnOpcodeRequestSuccessResponse(opcodeResponse);

                        } else {
                            AndroidLogger.log(5, TAG, "null response in opcode retrofit");
                            opcodeRequestListener.onOpcodeRequestNetworkError("null response in opcode retrofit", null);
                        }
                    }

                    // Retrofit calls onFailure for transport problems such as no connection or a
                    // timeout, and for bodies it cannot convert. Here all of them become the same
                    // fixed-message network error.
                    @Override
                    public void onFailure(Call<OpcodeResponseRetrofit> call, Throwable t) {
                        AndroidLogger.log(5, TAG, "Exception while getting opcode link" + t);

                        t.printStackTrace();
                        opcodeRequestListener.onOpcodeRequestNetworkError("Exception while getting opcode link", null);
                    }
                };
                break;

            // Requests getMyPackagesDetails for the SIPTOSIP and DESTINATION package kinds. The
            // request is filtered by the stored country name and code, sent for device type
            // ANDROID, and both boolean flags are sent as true.
            case "CallPackage":
                ArrayList<String> requiredPackagesList = new ArrayList<String>();
                requiredPackagesList.add("SIPTOSIP");
                requiredPackagesList.add("DESTINATION");

                AndroidLogger.log(5, TAG, url);
                AndroidLogger.log(5, TAG, "Subscriber id in app server" + subscriberId);
                AndroidLogger.log(5, TAG, "Country code" + countryCode);
                AndroidLogger.log(5, TAG, "Country name" + countryName);
                call = apiInterface.callPackageDetails("getMyPackagesDetails", requiredPackagesList, countryName, true, countryCode, "ANDROID", subscriberId, password, opcode, true);
                callback = new Callback<CallPackageResponse>() {
                    private CallPackageResponse callPackageResponse;

                    @Override
                    public void onResponse(Call<CallPackageResponse> call, Response<CallPackageResponse> retrofitResponse) {
                        callPackageResponse = retrofitResponse.body();
                        AndroidLogger.log(5, TAG, "entered response");
                        AndroidLogger.log(5, TAG, "entered response");
                        AndroidLogger.log(5, TAG, "call package response status code" + callPackageResponse.getStatusCode());
                        // Only a statusCode of 200 inside the body counts as success. Any other
                        // value goes to getCallPackageDetailsFailureResponse with the server's
                        // message and status text.
                        if (callPackageResponse.getStatusCode() == 200) {
                            AndroidLogger.log(5, TAG, "response" + callPackageResponse);
                            List<RecordResponse> recordResponses = callPackageResponse.getRecords();

                            if (recordResponses.size() == 0) {
                                AndroidLogger.log(5, TAG, "record response size" + recordResponses.size());
                                AndroidLogger.log(5, TAG, "record response size is null");
                            }
                            TariffPlanDetails tariffPlanDetails = callPackageResponse.getTariffPlanDetails();
                            // With at least one record, a row holding the labels Destination and
                            // Rate/min is inserted at index 0 of the tariff plan's address rules.
                            // For example, rules [A, B] become [labels, A, B]. The list from
                            // getAddressRuleDetails is changed in place and then set back on the
                            // same plan.
                            if (recordResponses.size() != 0) {
                                List<AddressRuleDetail> addressRuleDetails = tariffPlanDetails.getAddressRuleDetails();
                                AddressRuleDetail addressRuleDetail = new AddressRuleDetail();
                                addressRuleDetail.setRate("Rate/min");
                                addressRuleDetail.setCategory("Destination");
                                addressRuleDetails.add(0, addressRuleDetail);

                                if (tariffPlanDetails.getAddressRuleDetails() != null) {
                                    tariffPlanDetails.setAddressRuleDetails(addressRuleDetails);
                                }

                                // Passes the first record's charge details separately, along with
                                // all records and the plan. With no records, only the tariff plan
                                // goes out, through getCallPackageDetailsTariffPlanDetails.
                                callPackageDetailsListener.getCallPackageDetailsSuccessResponse(recordResponses.get(0).getChargeDetails(), recordResponses, tariffPlanDetails);
                            } else {
                                callPackageDetailsListener.getCallPackageDetailsTariffPlanDetails(tariffPlanDetails);

                            }
                        } else {
                            callPackageDetailsListener.getCallPackageDetailsFailureResponse(callPackageResponse.getMessage(), callPackageResponse.getStatus());
                        }
                    }

                    @Override
                    public void onFailure(Call<CallPackageResponse> call, Throwable t) {
                        AndroidLogger.log(5, TAG, "Exception while getting response for CallPackageDetails" + t);
                        callPackageDetailsListener.getCallPackageDetailsFailureException(t);
                    }
                };
                break;

            // Asks getMyPackagesDetails for assignedPackages of the SIPTOSIP and DESTINATION
            // kinds. Unlike CallPackage, no country filter is sent.
            case "MyPlansApi":
                ArrayList<String> plansList = new ArrayList<String>();
                plansList.add("SIPTOSIP");
                plansList.add("DESTINATION");
                call = apiInterface.mypackage("getMyPackagesDetails", plansList, "ANDROID", subscriberId, password, opcode, "assignedPackages");

                callback = new Callback<CallPackageResponse>() {
                    private CallPackageResponse callPackageResponse;

                    @Override
                    public void onResponse(Call<CallPackageResponse> call, Response<CallPackageResponse> retrofitResponse) {
                        callPackageResponse = retrofitResponse.body();
                        AndroidLogger.log(5, TAG, "response" + retrofitResponse.body());

                        ArrayList<RecordResponse> plans = new ArrayList<RecordResponse>();
                        AndroidLogger.log(5, TAG, "entered my package response" + callPackageResponse.getStatus());


                        if (callPackageResponse.getStatusCode() == 200) {
                            AndroidLogger.log(5, TAG, String.valueOf(callPackageResponse.getRecords()));
                            List<RecordResponse> recordResponses = callPackageResponse.getRecords();
                            if (recordResponses != null) {
                                // Copies only remaining days, remaining free minutes and package
                                // id from each record into a new RecordResponse, so the listener
                                // gets just those three fields. An empty record list yields an
                                // empty plans list. A 200 reply with a null list reaches no
                                // listener.
                                for (int i = 0; i < recordResponses.size(); i++) {
                                    RecordResponse record = recordResponses.get(i);
                                    RecordResponse plan = new RecordResponse();
                                    plan.setRemainingDays(record.getRemainingDays());
                                    plan.setRemainingFreeMins(record.getRemainingFreeMins());
                                    plan.setPackageId(record.getPackageId());
                                    plans.add(plan);
                                    AndroidLogger.log(5, TAG, "" + plan.getRemainingFreeMins());
                                    AndroidLogger.log(5, TAG, "size of record response is" + plans.size());
                                }
                                myPlansListener.getMyPlansSuccessResponse(plans);
                            }

                        } else {
                            // A non-200 statusCode passes the server message and that numeric code
                            // to the failure callback.
                            myPlansListener.getMyPlansFailureResponse(callPackageResponse.getMessage(), callPackageResponse.getStatusCode());


                        }


                    }

                    @Override
                    public void onFailure(Call<CallPackageResponse> call, Throwable t) {
                        // A network failure reports the localized no-response text with code 0,
                        // and only when a listener is stored.
                        AndroidLogger.log(5, TAG, "Exception while getting response for My Plans" + t.getCause());
                        if (myPlansListener != null) {
                            myPlansListener.getMyPlansFailureException(context.getString(R.string.no_response_from_server), 0);
                        }
                    }
                };
                break;


            // Uses the same getBalance endpoint as BalanceApi but reports to the call-package
            // balance listener. Here statusCode is compared as a string, and only "200" counts as
            // success. A null body produces no callback.
            case "CallPackageBalance":
                call = apiInterface.getBalance(subscriberId, password, switchName, opcode);
                callback = new Callback<BalanceSuccessResponseObject>() {
                    private BalanceSuccessResponseObject balanceSuccessResponseObject;

                    @Override
                    public void onResponse(Call<BalanceSuccessResponseObject> call, Response<BalanceSuccessResponseObject> retrofitResponse) {
                        balanceSuccessResponseObject = retrofitResponse.body();
                        if (balanceSuccessResponseObject != null) {
                            if (!balanceSuccessResponseObject.getStatusCode().equals("200")) {
                                //Failure condition
                                callPackageBalanceListener.getBalanceFailureResponse(balanceSuccessResponseObject.getStatus(), balanceSuccessResponseObject.getStatusCode());
                            } else {
                                //Success condition
                                callPackageBalanceListener.getBalanceSuccessResponse(balanceSuccessResponseObject);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BalanceSuccessResponseObject> call, Throwable t) {
                        if (callPackageBalanceListener != null) {
                            // Sends the no-response text with an empty status code in place of a
                            // server code.
                            callPackageBalanceListener.getBalanceFailureResponse(context.getString(R.string.no_response_from_server), "");
                        }
                        AndroidLogger.log(5, TAG, "Exception while getting values for balance api request" + t);
                    }
                };
                break;

            // Posts the subscriber credentials for device type ANDROID. A statusCode other than
            // 200 reports failure with only the flag true. A 200 reply passes the records and
            // currency details. A missing listener or a null body is only logged.
            case "Add Money":
                call = apiInterface.addMoney("ANDROID", subscriberId, password, opcode);
                callback = new Callback<AddMoneyResponse>() {
                    private AddMoneyResponse addMoneyResponse;

                    @Override
                    public void onResponse(Call<AddMoneyResponse> call, Response<AddMoneyResponse> retrofitResponse) {
                        addMoneyResponse = retrofitResponse.body();
                        if (addMoneyListener != null && addMoneyResponse != null) {
                            if (addMoneyResponse.getStatusCode() != 200) {
                                addMoneyListener.addMoneyFailureResponse(true);
                            } else {

                                addMoneyListener.addMoneySuccessfullResponse(addMoneyResponse.getRecords(), addMoneyResponse.getCurrencyDetails());

                            }
                        } else {
                            AndroidLogger.log(5, TAG, "add money listener null");
                        }
                    }

                    @Override
                    public void onFailure(Call<AddMoneyResponse> call, Throwable t) {
                        // Network failures use the no-response text and code 0, and only when a
                        // listener is stored.
                        if (addMoneyListener != null) {
                            addMoneyListener.addMoneyNetworkFailureResponse(context.getString(R.string.no_response_from_server), 0);
                        }

                        AndroidLogger.log(5, TAG, "Exception in AddMoneyResponse" + t);
                    }
                };

                break;
            // Requests getPaymentGatewayLink for the stored pattern id. The reply's web portal
            // access block supplies the URL and a list of name/value parameters.
            case "Payment Gateway":
                call = apiInterface.getPaymentGatewayLink("getPaymentGatewayLink", "ANDROID", patternId, subscriberId, password, opcode);
                callback = new Callback<PaymentGatewayResponse>() {
                    private PaymentGatewayResponse paymentGatewayResponse;

                    @Override
                    public void onResponse(Call<PaymentGatewayResponse> call, Response<PaymentGatewayResponse> retrofitResponse) {
                        paymentGatewayResponse = retrofitResponse.body();
                        if (paymentGatewayResponse != null) {
                            WebPortalAccess webPortalAccess = paymentGatewayResponse.getWebPortalAccess();
                            String url = webPortalAccess.getUrl();
                            List<PaymentGatewayParameter> parameterClassList = webPortalAccess.getParameters();
                            // These locals shadow the patternId field, so the values passed on
                            // come from the reply's parameters, not from the request. Names are
                            // matched case-insensitively, a later duplicate overwrites an earlier
                            // one, and a missing name leaves null. For example, parameters
                            // [currency=X] give a null patternId and currency X.
                            String patternId = null;
                            String currency = null;
                            for (int i = 0; i < parameterClassList.size(); i++) {
                                PaymentGatewayParameter paymentGatewayParameter = parameterClassList.get(i);
                                if (paymentGatewayParameter.getName().equalsIgnoreCase("patternId")) {
                                    patternId = paymentGatewayParameter.getValue();
                                } else if (paymentGatewayParameter.getName().equalsIgnoreCase("currency")) {
                                    currency = paymentGatewayParameter.getValue();
                                }

                            }
                            paymentGatewayListener.getPaymentGatewayUrlSuccessResponse(url, patternId, currency);

                        } else {
                            // A null body reports the HTTP status code and reason phrase from the
                            // raw response, for example 404 and its message.
                            paymentGatewayListener.getPaymentGatewayUrlFailureResponse(retrofitResponse.code(), retrofitResponse.message());

                        }

                    }

                    @Override
                    public void onFailure(Call<PaymentGatewayResponse> call, Throwable t) {
                        if (paymentGatewayListener != null) {
                            paymentGatewayListener.getPaymentGatewayUrlNetworkFailureException(0, context.getString(R.string.no_response_from_server));
                        }
                        AndroidLogger.log(5, TAG, "Exception while getting PaymentGateway link" + t);

                    }
                };
                break;

            // Requests mypaymentWithPassword for the window from one month ago to now. Both ends
            // are formatted as yyyy-MM-dd HH:mm:ss in the US locale and the device's default time
            // zone. Calendar.add clamps the day to the target month's length, so a request made on
            // the 31st of a month that follows a 30-day month starts on the 30th.
            case "Account Activity":
                SimpleDateFormat accountTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                Calendar accountFromTime = Calendar.getInstance();
                accountFromTime.add(Calendar.MONTH, -1);
                call = apiInterface.getAccountDetails("mypaymentWithPassword", accountTimeFormat.format(accountFromTime.getTime()), accountTimeFormat.format(Calendar.getInstance().getTime()), "ANDROID", subscriberId, password, opcode);
                callback = new Callback<AccountActivityResponse>() {
                    private AccountActivityResponse accountActivityResponse;


                    @Override
                    public void onResponse(Call<AccountActivityResponse> call, Response<AccountActivityResponse> retrofitResponse) {
                        accountActivityResponse = retrofitResponse.body();
                        Log.d(TAG, "onResponse: Account Activity  Response" + retrofitResponse.body());
                        // Success means a body statusCode of 200. Other values pass the server's
                        // status and message to the failure callback.
                        if (accountActivityResponse.getStatusCode() == 200) {
                            accountActivityListener.getAccountActivitySuccessResponse(retrofitResponse.body());
                            Log.d(TAG, "onResponse: Account Activity Success Response" + retrofitResponse.body());
                        } else {
                            accountActivityListener.getAccountActivityFailureResponse(accountActivityResponse.getStatus(), accountActivityResponse.getMessage());
                            Log.d(TAG, "onResponse: Account Activity failure Response" + retrofitResponse.body().getRecords() + retrofitResponse.body().getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Call<AccountActivityResponse> call, Throwable t) {
                        // A network failure reports the text failure plus the no-response string,
                        // and only when a listener is stored.
                        if (accountActivityListener != null) {
                            accountActivityListener.getAccountActivityNetworkFailureResponse("failure", context.getString(R.string.no_response_from_server));

                        }
                        AndroidLogger.log(5, TAG, "Exception while getting account details " + t);
                    }
                };
                break;
            // Switches on the body's status text. "success" hands over a copy of the balance
            // fields, and "failure" hands over a DefaultFailureResponseClass with message, status
            // and code. Any other status, or a null body, calls nothing.
            case "BalanceApi":
                call = apiInterface.getBalance(subscriberId, password, switchName, opcode);
                callback = new Callback<BalanceSuccessResponseObject>() {
                    private BalanceSuccessResponseObject balanceSuccessResponseObject = null;

                    @Override
                    public void onResponse(Call<BalanceSuccessResponseObject> call, Response<BalanceSuccessResponseObject> retrofitResponse) {
                        AndroidLogger.log(1, "Balance", "Response ::" + retrofitResponse);
                        balanceSuccessResponseObject = retrofitResponse.body();
                        if (balanceSuccessResponseObject != null) {
                            String status = balanceSuccessResponseObject.getStatus();

                            switch (status) {
                                case "success":
                                    //Success response
                                    BalanceSuccessResponseObject balanceSuccessResponseObjectCopy = new BalanceSuccessResponseObject();
                                    balanceSuccessResponseObjectCopy.setStatus(balanceSuccessResponseObject.getStatus());
                                    balanceSuccessResponseObjectCopy.setStatusCode(balanceSuccessResponseObject.getStatusCode());
                                    balanceSuccessResponseObjectCopy.setCurrencyType(balanceSuccessResponseObject.getCurrencyType());
                                    balanceSuccessResponseObjectCopy.setBalance(balanceSuccessResponseObject.getBalance());
                                    balanceSuccessResponseObjectCopy.setBalanceStringForDialer(balanceSuccessResponseObject.getBalanceStringForDialer());
                                    balanceSuccessResponseObjectCopy.setAccountType(balanceSuccessResponseObject.getAccountType());
                                    balanceSuccessResponseObjectCopy.setCreditLimit(balanceSuccessResponseObject.getCreditLimit());
                                    balanceSuccessResponseObjectCopy.setIsLowerBalance(balanceSuccessResponseObject.getIsLowerBalance());
                                    balanceApplicationListener.getBalanceDetailsListener(balanceSuccessResponseObjectCopy);
                                    break;
                                case "failure":

                                    DefaultFailureResponseClass defaultFailureResponseClass = new DefaultFailureResponseClass();
                                    defaultFailureResponseClass.setMessage(balanceSuccessResponseObject.getMessage());
                                    defaultFailureResponseClass.setStatus(balanceSuccessResponseObject.getStatus());
                                    defaultFailureResponseClass.setStatusCode(balanceSuccessResponseObject.getStatusCode());
                                    // The failure object reuses the body's message, status and
                                    // code unchanged.
                                    balanceApplicationListener.getBalanceFailureDetailsListener(defaultFailureResponseClass);
                                    break;
                            }
                        }

                    }

                    @Override
                    public void onFailure(Call<BalanceSuccessResponseObject> call, Throwable t) {
                        AndroidLogger.log(5, TAG, "Exception in balance request" + t);
                        // Every transport failure maps to getBalanceServerError, which takes no
                        // details.
                        balanceApplicationListener.getBalanceServerError();
                    }
                };
                break;
            // Requests call detail records for the stored subscriber and switch, passing the
            // literal "10" right after the password.
            case "CdrApi":
                AndroidLogger.log(5, TAG, "CdrApi  Subscriber id " + subscriberId);
                AndroidLogger.log(5, TAG, "CdrApi  switch name" + switchName);
                AndroidLogger.log(5, TAG, "CdrApi  opcode " + opcode);
                call = apiInterface.getCdrCalls(subscriberId, password, "10", switchName, opcode);
                callback = new Callback<CdrSuccessResponse>() {
                    CdrSuccessResponse cdrSuccessResponse = null;

                    @Override
                    public void onResponse(Call<CdrSuccessResponse> call, Response<CdrSuccessResponse> retrofitResponse) {
                        cdrSuccessResponse = retrofitResponse.body();

                        // Checks the body status case-insensitively first. A non-success reply
                        // with statusCode 406 is reported as a failure that carries only that code
                        // as text, "406". Any other reply is reported as no records with a null
                        // argument.
                        if (cdrSuccessResponse.getStatus().equalsIgnoreCase("success")) {
                            AndroidLogger.log(3, TAG, "doInBackground():- inside JSONArray ");
                            callDetailRecordsListener.getCDRSuccess(cdrSuccessResponse);
                        } else if (cdrSuccessResponse.getStatusCode() == 406) {
                            DefaultFailureResponseClass defaultFailureResponseClass = new DefaultFailureResponseClass();
                            defaultFailureResponseClass.setStatusCode(cdrSuccessResponse.getStatusCode() + "");
                            callDetailRecordsListener.getCDRFailureResponse(defaultFailureResponseClass);
                        } else {
                            AndroidLogger.log(5, TAG, "Failure response in cdr request" + cdrSuccessResponse.getStatusCode());
                            callDetailRecordsListener.getNoRecords(null);
                        }

                    }

                    @Override
                    public void onFailure(Call<CdrSuccessResponse> call, Throwable t) {
                        AndroidLogger.log(5, TAG, "Exception in cdr request" + t);
                        // A network failure goes to errorListener with the no-response text and no
                        // error object.
                        callDetailRecordsListener.errorListener(context.getString(R.string.no_response_from_server), null);

                    }
                };
                break;
            // Sends the stored recharge PIN with the subscriber credentials, switch name and
            // opcode.
            case "RechargePinApi":
                call = apiInterface.getRechargePin(subscriberId, rechargePin, password, subscriberId, switchName, opcode);
                callback = new Callback<RechargePinSuccessObject>() {
                    RechargePinSuccessObject rechargePinSuccess = null;

                    @Override
                    public void onResponse(Call<RechargePinSuccessObject> call, Response<RechargePinSuccessObject> retrofitResponse) {
                        rechargePinSuccess = retrofitResponse.body();
                        String status = rechargePinSuccess.getStatus();

                        // Only the exact lowercase strings success and failure reach a listener; a
                        // null or other status is dropped. On success, a new object is rebuilt
                        // from the body's status, message, previous balance, added amount and new
                        // balance.
                        if (status != null && status.equals("success")) {
                            RechargePinSuccessObject rechargePinSuccessObject = new RechargePinSuccessObject();
                            rechargePinSuccessObject.setStatus(status);
                            rechargePinSuccessObject.setMessage(rechargePinSuccess.getMessage());
                            rechargePinSuccessObject.setPreviousBalance(rechargePinSuccess.getPreviousBalance());
                            rechargePinSuccessObject.setAddedAmount(rechargePinSuccess.getAddedAmount());
                            rechargePinSuccessObject.setNewBalance(rechargePinSuccess.getNewBalance());
                            applicationServerListener.getRechargePinSuccessResponse(rechargePinSuccessObject);

                            AndroidLogger.log(5, TAG, " recharge pin status" + rechargePinSuccess.getStatus());
                            AndroidLogger.log(5, TAG, " recharge pin message" + rechargePinSuccess.getMessage());
                            AndroidLogger.log(5, TAG, " recharge pin prevoius balance" + rechargePinSuccess.getPreviousBalance());
                            AndroidLogger.log(5, TAG, " recharge pin added amount" + rechargePinSuccess.getAddedAmount());
                            AndroidLogger.log(5, TAG, " recharge pin new balance" + rechargePinSuccess.getNewBalance());

                        } else if (status != null && status.equals("failure")) {
                            DefaultFailureResponseClass defaultFailureResponseClass = new DefaultFailureResponseClass();
                            defaultFailureResponseClass.setStatus(rechargePinSuccess.getStatus());
                            AndroidLogger.log(5, TAG, " recharge pin status" + rechargePinSuccess.getStatus());
                            AndroidLogger.log(5, TAG, " recharge pin message" + rechargePinSuccess.getMessage());
                            defaultFailureResponseClass.setMessage(rechargePinSuccess.getMessage());
                            defaultFailureResponseClass.setStatusCode(rechargePinSuccess.getStatusCode());
                            // The failure object carries the body's status, message and code.
                            applicationServerListener.getRechargePinFailureResponse(defaultFailureResponseClass);
                        }
                    }

                    @Override
                    public void onFailure(Call<RechargePinSuccessObject> call, Throwable t) {
                        AndroidLogger.log(5, TAG, "Exception in recharge pin request" + t);
                        applicationServerListener.errorListener(context.getString(R.string.no_response_from_server), null);
                    }

                };
                break;
            // Transfers transferAmount from the stored subscriber to toTransfer. Any status other
            // than exact success, including null, is reported as a failure that carries the body's
            // message, status and code.
            case "TransferFundApi":
                call = apiInterface.getTransferFund(subscriberId, password, toTransfer, transferAmount, switchName, opcode);
                callback = new Callback<TransferfundSuccessObject>() {
                    private TransferfundSuccessObject transferfundSuccess = null;

                    @Override
                    public void onResponse(Call<TransferfundSuccessObject> call, Response<TransferfundSuccessObject> retrofitResponse) {
                        transferfundSuccess = retrofitResponse.body();
                        String status = transferfundSuccess.getStatus();

                        if (status != null && status.equals("success")) {

                            String amount = transferfundSuccess.getAmount();
                            String updated_balance = transferfundSuccess.getUpdated_balance();
                            String transferredFrom = transferfundSuccess.getTransferredFrom();
                            String transferredTo = transferfundSuccess.getTransferredTo();
                            String initialBalance = transferfundSuccess.getInitialBalance();

                            DefaultSuccessResponseClass defaultSuccessResponseClass = new TransferfundSuccessObject(amount, updated_balance, transferredFrom, transferredTo, initialBalance);
                            defaultSuccessResponseClass.setStatus(status);
                            defaultSuccessResponseClass.setMessage(transferfundSuccess.getMessage());
                            defaultSuccessResponseClass.setStatusCode(transferfundSuccess.getStatusCode());
                            // The listener receives the deserialized body itself, which already
                            // holds the amount, balances and both party fields.
                            applicationServerListener.getTranserFundSuccessResponse(transferfundSuccess);
                            AndroidLogger.log(3, TAG, "REsults : " + status);

                        } else {
                            DefaultFailureResponseClass defaultFailureResponseClass = new DefaultFailureResponseClass();
                            defaultFailureResponseClass.setMessage(transferfundSuccess.getMessage());
                            defaultFailureResponseClass.setStatus(status);
                            defaultFailureResponseClass.setStatusCode(transferfundSuccess.getStatusCode());
                            applicationServerListener.getTranserFundFailureResponse(defaultFailureResponseClass);
                            AndroidLogger.log(3, TAG, "REsults in else state : " + status);

                        }

                    }

                    @Override
                    public void onFailure(Call<TransferfundSuccessObject> call, Throwable t) {
                        AndroidLogger.log(5, TAG, "Exception while getting response for transfer fund" + t);
                        applicationServerListener.errorListener(context.getString(R.string.no_response_from_server), null);

                    }
                };
                break;
            // Enqueues its own typed callback and returns, skipping the shared enqueue at the end.
            // The unchecked cast is needed because call is declared as Call<?>.
            case "VoiceMailApi":
                call = apiInterface.getVoiceMailDetails("getMyVoiceMails", subscriberId, password, opcode);
                ((Call<VoicemailRetroResponse>) call).enqueue(new Callback<VoicemailRetroResponse>() {
                    VoicemailRetroResponse voicemailResponse = null;

                    @Override
                    public void onResponse(Call<VoicemailRetroResponse> call, Response<VoicemailRetroResponse> retrofitResponse) {
                        voicemailResponse = retrofitResponse.body();
                        // A null body gives a null status, which falls to the failure branch.
                        // message stays null throughout this callback, so listeners receive null
                        // for it.
                        String status = voicemailResponse != null ? voicemailResponse.getStatus() : null;
                        String message = null;
                        ArrayList<VoiceMailFileDetails> voiceMailFileDetailsArrayList = new ArrayList<VoiceMailFileDetails>();

                        if (status == null) {
                            AndroidLogger.log(3, "VoiceMailApi status", "totalRecords not null " + status);
                        }
                        if (("success".equals(status))) {
                            AndroidLogger.log(3, "VoiceMailApi status", "Request Success!! " + status);
                            List<VoiceMailRecord> voiceMailRecords = voicemailResponse.getRecords();
                            AndroidLogger.log(3, TAG, "VoiceMail Api getDetails success!!");
                            String availableVMInboxSpace = voicemailResponse.getAvailableVMInboxSpace();
                            String usedVMInboxSpace = voicemailResponse.getUsedVMInboxSpace();
                            String totalVMInboxSpace = voicemailResponse.getTotalVMInboxSpace();
                            String totalRecords = voicemailResponse.getTotalRecords() + "";
                            String recordedDate = null;
                            String recordedTime = null;

                            // Each record becomes a VoiceMailFileDetails. The raw recordedDate set
                            // first is replaced below by the formatted date. A record whose
                            // contact lookup throws is logged and left out of the list.
                            for (int i = 0; i < voiceMailRecords.size(); i++) {
                                AndroidLogger.log(5, TAG, "VoiceMailApi check length from response ::" + voiceMailRecords.size() + "  ::" + totalRecords.toString());
                                VoiceMailRecord voiceMailRecord = voiceMailRecords.get(i);
                                VoiceMailFileDetails voiceMailFileDetails = new VoiceMailFileDetails();
                                voiceMailFileDetails.setFileName(voiceMailRecord.getVMFileName());
                                voiceMailFileDetails.setFileSize(voiceMailRecord.getFileSize());
                                voiceMailFileDetails.setCallerNumber(voiceMailRecord.getCaller());
                                voiceMailFileDetails.setFileRecordedDate(voiceMailRecord.getRecordedDate());
                                voiceMailFileDetails.setFileReadStatus(voiceMailRecord.getStatus());

                                // Parses timestamps in the form yyyy-MM-dd HH:mm:ss.SSS in the
                                // default time zone. If parsing fails, the calendar keeps the
                                // current time, so that record shows the moment it was processed.
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                                Calendar myCalendar = Calendar.getInstance();
                                try {
                                    myCalendar.setTime(sdf.parse(voiceMailRecord.getRecordedDate()));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                if (myCalendar != null) {
                                    AndroidLogger.log(5, TAG, myCalendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()));
                                    AndroidLogger.log(5, TAG, "myCalendar.AM_PM: " + myCalendar.getDisplayName(Calendar.AM_PM, Calendar.LONG, Locale.getDefault()));
                                    AndroidLogger.log(5, TAG, "myCalendar.MONTH: " + getStringRepresentation(myCalendar, Calendar.MONTH));
                                    AndroidLogger.log(5, TAG, "myCalendar.getTimeInMillis: " + myCalendar.getTimeInMillis());
                                    AndroidLogger.log(5, TAG, "myCalendar.YEAR: " + myCalendar.get(Calendar.YEAR));
                                    AndroidLogger.log(5, TAG, "myCalendar.DAY_OF_MONTH: " + myCalendar.get(Calendar.DAY_OF_MONTH));
                                    AndroidLogger.log(5, TAG, "myCalendar.HOUR: " + myCalendar.get(Calendar.HOUR_OF_DAY));
                                    AndroidLogger.log(5, TAG, "myCalendar.MINUTE: " + myCalendar.get(Calendar.MINUTE));
                                    AndroidLogger.log(5, TAG, "myCalendar.getTime(): " + myCalendar.getTime().toString());
                                    // Builds the display strings from long field names in the
                                    // default locale. For example, an input with month 03, day 07
                                    // and time 14:05:09.000 yields the date text March 7 followed
                                    // by a comma and the year, and the time text 2:05 PM in an
                                    // English locale.
                                    recordedDate = getStringRepresentation(myCalendar, Calendar.MONTH) + " " + myCalendar.get(Calendar.DAY_OF_MONTH) + ", " + myCalendar.get(Calendar.YEAR);
                                    AndroidLogger.log(5, TAG, "recordedDate: " + recordedDate);
                                    recordedTime = new SimpleDateFormat("h:mm").format(myCalendar.getTime()) + " " + getStringRepresentation(myCalendar, Calendar.AM_PM);
                                    AndroidLogger.log(5, TAG, "recordedTime: " + recordedTime);
                                }

                                try {
                                    voiceMailFileDetails.setFileRecordedDate(recordedDate);
                                    voiceMailFileDetails.setFileRecordedTime(recordedTime);

                                    voiceMailFileDetails.getContactDetails(context);
                                    voiceMailFileDetailsArrayList.add(voiceMailFileDetails);
                                } catch (Exception e) {
                                    AndroidLogger.error(1, TAG, "Exception while adding userVoiceMailDetails in VoiceMail ArrayList!!", e);
                                    e.printStackTrace();
                                }
                            }
                            AndroidLogger.log(3, TAG, "VoiceMail records available for user:" + voiceMailFileDetailsArrayList.size());
                            // Combines the inbox space values, totalRecords and the converted list
                            // into the summary. totalRecords was turned into text by
                            // concatenation, so a count of 3 becomes "3".
                            UserVoiceMailDetails userVoiceMailDetails = new UserVoiceMailDetails(availableVMInboxSpace, totalRecords, usedVMInboxSpace, totalVMInboxSpace, status, message, voiceMailFileDetailsArrayList);
                            if (downloadUserVoiceMailDetailsListener != null) {
                                downloadUserVoiceMailDetailsListener.downloadUserVoiceMailDetailsSuccessResponse(userVoiceMailDetails);
                            }

                        } else {
                            AndroidLogger.log(3, TAG, "VoiceMail Api getDetails Failed!! \n" + message);
                            if (downloadUserVoiceMailDetailsListener != null) {
                                downloadUserVoiceMailDetailsListener.downloadUserVoiceMailDetailsFailureResponse(status, message);
                            } else AndroidLogger.log(1, TAG, "voiceMailApplicationListener null ");

                        }
                    }

                    // A network failure on this path is only logged, and no listener hears about
                    // it.
                    @Override
                    public void onFailure(Call<VoicemailRetroResponse> call, Throwable t) {

                        AndroidLogger.log(1, TAG, "Exception while getting voicemail request " + t);
                    }
                });
                return;

            // Requests an OTP for landlineNumber. The status must equal lowercase success exactly;
            // anything else goes to the failure callback. The numeric statusCode is converted to
            // text, so 400 becomes "400".
            case "SendOTP":
                AndroidLogger.log(5, TAG, "otp number" + landlineNumber);
                call = apiInterface.sendOtp("sendOTP", landlineNumber, opcode);
                callback = new Callback<SendOtpSuccessResponse>() {
                    SendOtpSuccessResponse sendOtpSuccessResponse = null;

                    @Override
                    public void onResponse(Call<SendOtpSuccessResponse> call, Response<SendOtpSuccessResponse> retrofitResponse) {
                        sendOtpSuccessResponse = retrofitResponse.body();
                        String status = sendOtpSuccessResponse.getStatus();
                        String statusCode = sendOtpSuccessResponse.getStatusCode() + "";
                        String message = sendOtpSuccessResponse.getMessage();
                        String msisdn = sendOtpSuccessResponse.getMsisdn();

                        AndroidLogger.log(5, TAG, "status" + status);
                        AndroidLogger.log(5, TAG, "status code" + statusCode);
                        AndroidLogger.log(5, TAG, "message" + message);
                        AndroidLogger.log(5, TAG, "msisdn" + msisdn);


                        if (status.equals("success")) {
                            sendOTPRequestListener.sendOTPSuccessResponse(status, statusCode, msisdn, message);
                        } else {
                            sendOTPRequestListener.sendOTPFailureResponse(statusCode, message);
                        }
                    }

                    @Override
                    public void onFailure(Call<SendOtpSuccessResponse> call, Throwable t) {
                        AndroidLogger.log(5, TAG, "Exception when sending otp request" + t);
                        sendOTPRequestListener.sendOTPRequestNetworkError(context.getString(R.string.no_response_from_server), null);

                    }
                };
                break;
            // Exchanges landlineNumber, opcode and otp for account credentials.
            case "getCredentials":
                AndroidLogger.log(5, TAG, "Mobile number in request " + landlineNumber);
                call = apiInterface.getCredentials("getCredentials", landlineNumber, opcode, otp);
                callback = new Callback<GetCredentialsSuccessResponse>() {
                    GetCredentialsSuccessResponse getCredentialsSuccessResponse = null;

                    @Override
                    public void onResponse(Call<GetCredentialsSuccessResponse> call, Response<GetCredentialsSuccessResponse> retrofitResponse) {
                        getCredentialsSuccessResponse = retrofitResponse.body();
                        String status = getCredentialsSuccessResponse.getStatus();
                        String statusCode = getCredentialsSuccessResponse.getStatusCode();
                        String message = getCredentialsSuccessResponse.getMessage();

                        AndroidLogger.log(5, TAG, "status get credentials" + status);
                        AndroidLogger.log(5, TAG, "status code get credentials" + statusCode);
                        AndroidLogger.log(5, TAG, "message get credentials" + message);
                        // On success, a new response object receives the status, code and message,
                        // plus the subscriber id, password and balance read from the body. Any
                        // other status, including null, becomes a failure carrying the message and
                        // code.
                        if (status != null && status.equals("success")) {
                            AndroidLogger.log(5, TAG, "Subscriber id" + retrofitResponse.body().getSubscriberId());
                            AndroidLogger.log(5, TAG, "password" + getCredentialsSuccessResponse.getBalance());

                            // This local shadows the callback's field of the same name, and the
                            // listener receives the new object.
                            GetCredentialsSuccessResponse getCredentialsSuccessResponse = new GetCredentialsSuccessResponse();
                            getCredentialsSuccessResponse.setStatus(status);
                            getCredentialsSuccessResponse.setStatusCode(statusCode);
                            getCredentialsSuccessResponse.setMessage(message);
                            getCredentialsSuccessResponse.setSubscriberId(retrofitResponse.body().getSubscriberId());
                            getCredentialsSuccessResponse.setPassword(retrofitResponse.body().getPassword());
                            getCredentialsSuccessResponse.setBalance(retrofitResponse.body().getBalance());
                            getCredentialsRequestListener.getCredentialsSuccessResponse(getCredentialsSuccessResponse);
                        } else {
                            AndroidLogger.log(5, TAG, "failure response on getcredentials");
                            DefaultFailureResponseClass defaultFailureResponseClass = new DefaultFailureResponseClass();
                            defaultFailureResponseClass.setMessage(message);
                            defaultFailureResponseClass.setStatusCode(statusCode);
                            getCredentialsRequestListener.getCredentialsFailureResponse(defaultFailureResponseClass);
                        }
                    }

                    @Override
                    public void onFailure(Call<GetCredentialsSuccessResponse> call, Throwable t) {
                        AndroidLogger.log(5, TAG, "Exception when getting GetCredential Response" + t);
                        getCredentialsRequestListener.getCredentialsNetworkError(context.getString(R.string.no_response_from_server), null);
                    }
                };
                break;

            // Registers tokenId for the subscriber together with the mobile number, device type
            // ANDROID and project id class5-dialer.
            case "SendTokenIdToAppServer":
                call = apiInterface.sendTokenIdToAppServer(opcode, subscriberId, password, tokenId, mobileNumber, "ANDROID", "class5-dialer");
                AndroidLogger.log(5, TAG, "OPCODE" + opcode);
                AndroidLogger.log(5, TAG, "SUBSCRIBER ID" + subscriberId);
                AndroidLogger.log(5, TAG, "DEVICE_TYPE" + "ANDROID");
                AndroidLogger.log(5, TAG, "PROJECT_ID" + "class5-dialer");
                AndroidLogger.log(5, TAG, "TOKEN ID" + tokenId);
                AndroidLogger.log(5, TAG, "MOBILE NUMBER" + mobileNumber);
                callback = new Callback<DefaultSuccessResponseClass>() {
                    DefaultSuccessResponseClass defaultSuccessResponseClass = null;

                    @Override
                    public void onResponse(Call<DefaultSuccessResponseClass> call, Response<DefaultSuccessResponseClass> retrofitResponse) {
                        defaultSuccessResponseClass = retrofitResponse.body();
                        String status = null;
                        if (defaultSuccessResponseClass != null) {
                            status = defaultSuccessResponseClass.getStatus();
                        }
                        // Status is compared case-insensitively. failure and success each build a
                        // new object with the message and code. A null body or any other status
                        // calls nothing.
                        if (status != null && status.equalsIgnoreCase("failure")) {
                            DefaultFailureResponseClass defaultFailureResponseClass = new DefaultFailureResponseClass();
                            defaultFailureResponseClass.setMessage(defaultSuccessResponseClass.getMessage());
                            defaultFailureResponseClass.setStatusCode(defaultSuccessResponseClass.getStatusCode());
                            sendTokenidToAppServer.tokenIdFailureResponse(defaultFailureResponseClass);
                        } else if (status != null && status.equalsIgnoreCase("success")) {
                            DefaultSuccessResponseClass successResponse = new DefaultSuccessResponseClass();
                            successResponse.setMessage(defaultSuccessResponseClass.getMessage());
                            successResponse.setStatusCode(defaultSuccessResponseClass.getStatusCode());
                            sendTokenidToAppServer.tokenIdSuccessResponse(successResponse);
                        }
                    }

                    @Override
                    public void onFailure(Call<DefaultSuccessResponseClass> call, Throwable t) {
                        AndroidLogger.log(5, TAG, "Exception when getting response from sendTokenIdToAppServer" + t);
                        sendTokenidToAppServer.tokenIdNetworkError();
                    }
                };
                break;
            // Sends saveSubscriberPackage with the stored package id, type and sequence number.
            // The literals 2 and -1 are fixed arguments of that call.
            case "Activate Package":
                call = apiInterface.activatePackage("saveSubscriberPackage", packageId, packageType, 2, -1, seqNo, "ANDROID", subscriberId, password, opcode);

                callback = new Callback<ActivatePackageResponse>() {

                    private ActivatePackageResponse activatePackageResponse;

                    @Override
                    public void onResponse(Call<ActivatePackageResponse> call, Response<ActivatePackageResponse> retrofitResponse) {
                        activatePackageResponse = retrofitResponse.body();
                        // The null-body test comes first so that the later branches can read the
                        // body. A null body reports Retrofit's reason phrase, the text failure and
                        // the HTTP code. Every branch requires a stored listener; without one, the
                        // reply is dropped.
                        if (activatePackageListener != null && activatePackageResponse == null) {
                            activatePackageListener.activatePackageFailureResponse(retrofitResponse.message(), "failure", retrofitResponse.code());
                        } else if (activatePackageListener != null && activatePackageResponse.getStatusCode() == 200) {
                            activatePackageListener.activatePackageSuccessResponse(activatePackageResponse.getMessage());
                        } else if (activatePackageListener != null) {
                            activatePackageListener.activatePackageFailureResponse(activatePackageResponse.getMessage(), activatePackageResponse.getStatus(), activatePackageResponse.getStatusCode());
                        }
                    }

                    @Override
                    public void onFailure(Call<ActivatePackageResponse> call, Throwable t) {
                        if (activatePackageListener != null) {
                            // A network failure reports the no-response text, the text failure and
                            // code 0.
                            activatePackageListener.activatePackageFailureResponse(context.getString(R.string.no_response_from_server), "failure", 0);
                        }
                    }
                };
                break;
            // Reports appStatus and tokenId for the subscriber. The reply body is kept only in the
            // callback's own field, and no listener is notified on success or failure.
            case "sendStatusToAppServer":

                call = apiInterface.sendStatusToAppServer(opcode, subscriberId, appStatus, tokenId);
                callback = new Callback<DefaultSuccessResponseClass>() {
                    private DefaultSuccessResponseClass sendStatusToAppServerResponse = null;

                    @Override
                    public void onResponse(Call<DefaultSuccessResponseClass> call, Response<DefaultSuccessResponseClass> response) {
                        sendStatusToAppServerResponse = response.body();
                    }

                    @Override
                    public void onFailure(Call<DefaultSuccessResponseClass> call, Throwable t) {
                        AndroidLogger.log(5, TAG, "Exception when getting sendStatusToAppServer response" + t);

                    }
                };
                break;

            // Asks for the current app status of mobileNumber and, like VoiceMailApi, enqueues its
            // own callback and returns. Status is compared case-insensitively. success also passes
            // the response's appStatus field; any other status calls nothing, and network failures
            // are only logged.
            case "getCalleeCurrentAppStatus":

                Call<GetCalleeCurrentAppStatusResponse> responseCall = apiInterface.getCalleeCurrentAppStatus(opcode, subscriberId, mobileNumber);
                responseCall.enqueue(new Callback<GetCalleeCurrentAppStatusResponse>() {
                    GetCalleeCurrentAppStatusResponse getCalleeCurrentAppStatusResponse = null;

                    @Override
                    public void onResponse(Call<GetCalleeCurrentAppStatusResponse> call, Response<GetCalleeCurrentAppStatusResponse> retrofitResponse) {
                        getCalleeCurrentAppStatusResponse = retrofitResponse.body();
                        String status = getCalleeCurrentAppStatusResponse.getStatus();
                        String statusCode = getCalleeCurrentAppStatusResponse.getStatusCode();

                        if (status.equalsIgnoreCase("failure")) {
                            getCurrentCalleeAppStatusListener.getCurrentCalleeAppStatusFailureResponse(status, statusCode);
                        } else if (status.equalsIgnoreCase("success")) {

                            //status is success here, so the callee app status is available
                            getCurrentCalleeAppStatusListener.getCurrentCalleeAppStatusSuccessResponse(status, statusCode, getCalleeCurrentAppStatusResponse.appStatus);
                        }
                    }

                    @Override
                    public void onFailure(Call<GetCalleeCurrentAppStatusResponse> call, Throwable t) {
                        AndroidLogger.log(5, TAG, "Exception when getting response from getCalleeCurrentAppStatus" + t);
                    }
                });
                return;

            // Removes tokenId for the subscriber. The reply and any failure are only logged.
            case "DeleteTokenIdToAppServer":
                call = apiInterface.deleteTokenId(opcode, subscriberId, tokenId);
                callback = new Callback<DefaultSuccessResponseClass>() {
                    DefaultSuccessResponseClass deleteTokenIdToAppServerResponse = null;

                    @Override
                    public void onResponse(Call<DefaultSuccessResponseClass> call, Response<DefaultSuccessResponseClass> response) {
                        deleteTokenIdToAppServerResponse = response.body();
                        AndroidLogger.log(5, TAG, "DeleteTokenIdToAppServer getting success response");
                    }

                    @Override
                    public void onFailure(Call<DefaultSuccessResponseClass> call, Throwable t) {
                        AndroidLogger.log(5, TAG, "Exception when getting DeleteTokenIdToAppServer   response" + t);
                    }
                };
                break;

            // Asks the server about an outgoing call to calleeNumber, sending the credentials,
            // opcode, device type ANDROID and the flag true.
            case "OutgoingCallApi":
                call = apiInterface.getResponseForOutgoingCall(subscriberId, password, opcode, "ANDROID", calleeNumber, true);
                callback = new Callback<OutgoingCallResponse>() {

                    @Override
                    public void onResponse(Call<OutgoingCallResponse> call, Response<OutgoingCallResponse> retrofitResponse) {
                        OutgoingCallResponse outgoingCallResponse = retrofitResponse.body();
                        AndroidLogger.log(5, TAG, "outgoing call api" + outgoingCallResponse);
                        // The body's null check comes before reading its status. A null body is
                        // treated like a network failure. A case-insensitive success passes the
                        // status, and anything else passes the status, message and code.
                        if (outgoingCallResponse != null && outgoingCallResponse.getStatus().equalsIgnoreCase("success")) {
                            outgoingCallListener.getOutgoingCallSuccessResponse(outgoingCallResponse.getStatus());
                        } else if (outgoingCallResponse == null) {
                            outgoingCallListener.getOutgoingCallNetworkFailureResponse();
                        } else {
                            outgoingCallListener.getOutgoingCallFailureResponse(outgoingCallResponse.getStatus(), outgoingCallResponse.getMessage(), outgoingCallResponse.getStatusCode());
                        }
                    }

                    @Override
                    public void onFailure(Call<OutgoingCallResponse> call, Throwable t) {
                        outgoingCallListener.getOutgoingCallNetworkFailureResponse();
                    }
                };

                break;

            // Returning here keeps call definitely assigned at the enqueue below, which the
            // compiler requires because call has no initial value.
            default:
                return;
        }

        // The raw cast lets the wildcard-typed callback be passed to the wildcard-typed call. Each
        // case pairs matching types, so the callback receives the response type it was written
        // for.
        call.enqueue((Callback) callback);
    }

    /**
     * Builds a TLS context whose only trusted authority is the X.509 certificate in the raw
     * clientcert resource. The certificate goes into an empty keystore of the default type under
     * the alias ca, and a trust manager factory is initialised from that keystore. A malformed
     * certificate or a missing resource surfaces as one of the declared exceptions.
     */
    private static SSLContext getSSLConfig(Context context) throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        // Loading CAs from an InputStream
        CertificateFactory cf = null;
        cf = CertificateFactory.getInstance("X.509");
        Certificate ca;
        // try-with-resources closes the resource stream even when certificate parsing throws.
        try (InputStream caInput = context.getResources().openRawResource(R.raw.clientcert)) {
            ca = cf.generateCertificate(caInput);
        }
        // Creating a KeyStore containing our trusted CAs
        String keyStoreType = KeyStore.getDefaultType();
        KeyStore keyStore = KeyStore.getInstance(keyStoreType);
        // Loading with a null stream and password creates an empty keystore, which must happen
        // before any entry can be set.
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", ca);

        // Creating a TrustManager that trusts the CAs in our keyStore
        String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
        // Initialising from this keystore means chains are accepted only if they lead to the
        // single ca entry.
        tmf.init(keyStore);

        // Creating an SSLContext that uses our TrustManager
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // Null key managers and a null SecureRandom fall back to the provider defaults.
        sslContext.init(null, tmf.getTrustManagers(), null);

        return sslContext;
    }


    /**
     * Stores the context and listener, then dispatches apiName. opcode is not set here, so the
     * request carries whatever opcode this instance last held, or the empty string on a fresh
     * instance.
     */
    public void getOpcodeDetails(String serverURL, String apiName, OpcodeRequestListener opcodeRequestListener, Context context, String apiType) {
        this.context = context;
        this.opcodeRequestListener = opcodeRequestListener;

        getAllRetrofitServices(serverURL, context, apiName);
    }

    /**
     * Same as getOpcodeDetails, except that it first stores the given opcode for the OpcodeApi
     * request to send.
     */
    public void getOpcodeDetailsResponse(String serverURL, String opcode, OpcodeRequestListener opcodeRequestListener, Context context, String apiName) {
        this.context = context;
        this.opcode = opcode;
        this.opcodeRequestListener = opcodeRequestListener;

        getAllRetrofitServices(serverURL, context, apiName);
    }


    /**
     * Starts a new thread that downloads serverURL to sketch.mp3 in the app files directory and
     * plays it. The method returns as soon as the thread starts, and the stored voicemail listener
     * receives nothing from this path.
     */
    public void getDownloadVoiceMailDetails(String serverURL, String apiName, VoiceMailApplicationListener voiceMailApplicationListener, final Context context) {
        this.context = context;
        this.voiceMailApplicationListener = voiceMailApplicationListener;

        downloadAudioPath = String.valueOf(new File(context.getFilesDir(), "xtra.wav"));

        System.out.println("Audio path:" + downloadAudioPath);

        AndroidLogger.log(5, TAG, "DownloadFile Request  ::" + serverURL);
        /*
         * Downloads and plays the file on a background thread
         */
        Thread t = new Thread(new Runnable() {
            public void run() {
                AndroidLogger.log(1, "Voice MAil", "before thread start");
                // Every call writes to the same file name, so a later download replaces the file
                // an earlier one wrote.
                downloadFile(serverURL, context.getApplicationContext().getFilesDir().toString() + "/sketch.mp3");
                AndroidLogger.log(1, "Voice MAil", "after thread complete");
            }
        });
        // Network access on the main thread is refused by Android, so the blocking download must
        // run on this separate thread.
        t.start();

    }


    /**
     * Posts a message with what code 1005 and an empty string as obj to MainActivity.handler_.
     * MainActivity.handler_ must be non-null, since sendToTarget dispatches through it on that
     * handler's thread.
     */
    private void sendMessageToHideLoadingProgressView() {
        AndroidLogger.log(1, TAG, "Trying to send  message in MainActivity!!");
        Message msgLogin = Message.obtain(MainActivity.handler_,
                1005, "");
        msgLogin.sendToTarget();
    }


    /**
     * Posts postData as JSON to serverURL through a fresh Volley queue and reports the outcome to
     * the voicemail status listener. A status of failedFiles reports the failedFiles text as an
     * invalid response. Any other status counts as success and hands fileReadPosition back
     * unchanged. Missing status, statusCode or message keys raise JSONException, which is reported
     * through voiceMailStatusJsonException.
     */
    public void setVoiceMailStatus(String serverURL, String apiName, VoiceMailStatusListener voiceMailStatusListener, Context context, final int fileReadPosition, JSONObject postData) {
        AndroidLogger.log(3, "setVoiceMailStatus url:", " " + serverURL);
        this.context = context;
        this.voiceMailStatusListener = voiceMailStatusListener;

        handleSSLHandshake();

        // A new queue is created for every request and stored in the static mQueue, replacing the
        // earlier reference.
        mQueue = Volley.newRequestQueue(context);

        AndroidLogger.log(1, TAG, "Request to be sent: \n" + serverURL);

        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, serverURL, postData, new com.android.volley.Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        /*
                         * Response Block for POST request
                         */
                        AndroidLogger.log(1, " Response Received ServicesDetResponse: ", "" + response);

                        try {
                            String status = response.getString("status");
                            int statusCode = response.getInt("statusCode");
                            String message = response.getString("message");

                            AndroidLogger.log(1, "status received: ", "" + status);
                            // The failedFiles key is read only in this branch, so a success reply
                            // does not need to contain it.
                            if (status.equals("failedFiles")) {
                                String failedFiles = response.getString("failedFiles");
                                voiceMailStatusListener.voiceMailStatusIsInvalidResponse(status, statusCode, message, failedFiles);
                            } else {
                                AndroidLogger.log(1, "status", "status received: " + status);
                                AndroidLogger.log(5, "ServicesDetResponse: ", "ServicesDetResponse is success");

                                voiceMailStatusListener.voiceMailStatusSuccessResponse(status, statusCode, message, fileReadPosition);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            voiceMailStatusListener.voiceMailStatusJsonException(e);
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        /*
                         *Response Block for errorListener in POST request
                         */
                        AndroidLogger.error(1, "error    ", "Network Error while changing VoiceMailStatus" + error.getMessage(), error);
                        // Volley sends timeouts, lost connections and non-2xx replies here. The
                        // listener gets a fixed message plus the VolleyError.
                        voiceMailStatusListener.voiceMailStatusRequestNetworkError("Network Error while changing VoiceMailStatus", error);
                    }
                });

        // Adding to the queue starts the request. Volley delivers both listeners on the main
        // thread.
        mQueue.add(jsObjRequest);

    }


    /**
     * Stores the credentials, switch and opcode before dispatching, because the CdrApi case reads
     * them from the fields.
     */
    public void getCDRDetails(String serverURL, String apiName, CallDetailRecordsListener callDetailRecordsListener, Context context, String subscriberId, String password, String switch_name, String opcode) {
        this.context = context;
        this.callDetailRecordsListener = callDetailRecordsListener;

        this.subscriberId = subscriberId;
        this.password = password;
        this.switchName = switch_name;
        this.opcode = opcode;

        getAllRetrofitServices(serverURL, context, apiName);

    }

    /**
     * Stores the country filter, credentials and opcode that the CallPackage request reads.
     */
    public void getCallPackage(String serverURL, String apiName, Context context, String countryCode, String countryName, String subscriberId, String password, String opcode, CallPackageDetailsListener callPackageDetailsListener) {
        this.context = context;
        this.callPackageDetailsListener = callPackageDetailsListener;
        AndroidLogger.log(5, TAG, "entered app server");
        this.countryCode = countryCode;
        this.countryName = countryName;
        this.password = password;
        this.subscriberId = subscriberId;
        this.opcode = opcode;

        getAllRetrofitServices(serverURL, context, apiName);
    }

    /**
     * Stores the balance arguments for the CallPackageBalance case, which sends the same four
     * values as BalanceApi.
     */
    public void getCallPackageBalance(String serverURL, String apiName, Context context, String subscriberId, String password, String opcode, String switchName, CallPackageBalanceListener callPackageBalanceListener) {
        this.callPackageBalanceListener = callPackageBalanceListener;
        this.context = context;
        this.opcode = opcode;
        this.switchName = switchName;
        this.subscriberId = subscriberId;
        this.password = password;


        getAllRetrofitServices(serverURL, context, apiName);
    }

    /**
     * Stores the country code along with the credentials, although the MyPlansApi request built
     * from these fields sends no country value.
     */
    public void getMyPackage(String serverURL, String apiName, Context context, String countryCode, String subscriberId, String password, String opcode, MyPlansListener myPlansListener) {
        this.context = context;

        this.myPlansListener = myPlansListener;
        this.countryCode = countryCode;
        this.subscriberId = subscriberId;
        this.password = password;
        this.opcode = opcode;
        getAllRetrofitServices(serverURL, context, apiName);
    }

    /**
     * Stores the PIN, credentials, switch and opcode that the RechargePinApi case sends.
     */
    public void getRechargePin(String serverURL, String apiName, ApplicationServerListener applicationServerListener, Context context, String rechargePin, String subscriberId, String password, String switch_name, String opcode) {
        this.context = context;
        this.applicationServerListener = applicationServerListener;
        this.opcode = opcode;
        this.password = password;
        this.subscriberId = subscriberId;
        this.switchName = switch_name;
        this.rechargePin = rechargePin;
        getAllRetrofitServices(serverURL, context, apiName);
    }

    /**
     * Stores the sender credentials, target, amount, switch and opcode that the TransferFundApi
     * case sends.
     */
    public void getTransferFund(String serverURL, String apiName, ApplicationServerListener applicationServerListener, Context context, String subscriberId, String password, String toTransfer, String transferAmount, String switch_name, String opCode) {
        this.context = context;
        this.applicationServerListener = applicationServerListener;

        this.subscriberId = subscriberId;
        this.opcode = opCode;
        this.password = password;
        this.toTransfer = toTransfer;
        this.transferAmount = transferAmount;
        this.switchName = switch_name;
        getAllRetrofitServices(serverURL, context, apiName);
    }

    /**
     * Stores the credentials, switch and opcode for BalanceApi. The reply reaches
     * balanceApplicationListener.
     */
    public void getBalance(String serverURL, String apiName, BalanceApplicationListener balanceApplicationListener, Context context, String subscriberId, String password, String switch_name, String opCode) {
        this.context = context;

        this.balanceApplicationListener = balanceApplicationListener;
        this.subscriberId = subscriberId;
        this.password = password;
        this.switchName = switch_name;
        this.opcode = opCode;
        getAllRetrofitServices(serverURL, context, apiName);

    }

    /**
     * Unlike the other getters, this one uses the Volley path. It builds a JSON body with actionId
     * getMyVoiceMails, subscriberId, password and code, then posts it through
     * getAllServicesDetails, whose VoiceMailApi case parses the reply. A JSONException while
     * building the body is only logged, and the request is still sent with whatever keys were
     * added.
     */
    public void getVoiceMailDetailsFromApplication(String serverURL, String apiName, DownloadUserVoiceMailDetailsListener downloadUserVoiceMailDetailsListener, Context context, String subscriberId, String password, String opcode) {
        AndroidLogger.log(5, TAG, "getVoiceMailDetailsFromApplication Executed!!");

        this.context = context;
        this.downloadUserVoiceMailDetailsListener = downloadUserVoiceMailDetailsListener;
        this.password = password;
        this.opcode = opcode;
        this.subscriberId = subscriberId;

        JSONObject postData = new JSONObject();
        try {
            postData.put("actionId", "getMyVoiceMails");
            postData.put("subscriberId", subscriberId);
            postData.put("password", password);
            postData.put("code", opcode);
        } catch (JSONException e) {
            AndroidLogger.error(1, TAG, "Exception while building the voicemail request", e);
        }
        getAllServicesDetails(serverURL, apiName, postData);

    }

    /**
     * Stores the phone number and opcode that the SendOTP case sends.
     */
    public void getSendOTP(String serverURL, String apiName, SendOTPRequestListener sendOTPRequestListener, Context context, String landlineNumber, String opcode) {
        this.context = context;
        this.sendOTPRequestListener = sendOTPRequestListener;
        this.opcode = opcode;
        this.landlineNumber = landlineNumber;

        getAllRetrofitServices(serverURL, context, apiName);
    }

    /**
     * Stores the phone number, opcode and OTP read by the getCredentials request, along with the
     * affiliate code and mail id.
     */
    public void getCredentials(String serverURL, String apiName, GetCredentialsRequestListener getCredentialsRequestListener, Context context, String landlineNumber, String opcode, String otp, String affiliateCode, String mailId) {
        this.context = context;
        this.getCredentialsRequestListener = getCredentialsRequestListener;
        this.landlineNumber = landlineNumber;
        this.opcode = opcode;
        this.otp = otp;
        this.affiliateCode = affiliateCode;
        this.mailId = mailId;

        getAllRetrofitServices(serverURL, context, apiName);
    }

    /**
     * Stores the token, mobile number, credentials and opcode for the SendTokenIdToAppServer
     * request.
     */
    public void sendTokenIdToAppServer(String serverURL, String apiName, Context context, SendTokenidToAppServer sendTokenidToAppServer, String subscriberId, String tokenId, String mobileNumber, String opcode, String password) {
        this.context = context;
        this.opcode = opcode;
        this.sendTokenidToAppServer = sendTokenidToAppServer;
        this.subscriberId = subscriberId;
        this.tokenId = tokenId;
        this.mobileNumber = mobileNumber;
        this.password = password;
        getAllRetrofitServices(serverURL, context, apiName);
    }

    /**
     * Replaces the process-wide default socket factory of HttpsURLConnection with a wrapper around
     * SSLSocketFactory.getDefault(). Each override forwards to that platform factory with the same
     * arguments, and getSupportedCipherSuites returns the platform's array, so the sockets behave
     * like the platform's own. The wrapped factory is the platform default rather than the
     * previously installed one, so repeated calls replace the wrapper instead of nesting it. Only
     * connections created afterwards pick up the new factory.
     */
    @SuppressLint("TrulyRandom")
    public void handleSSLHandshake() {
        try {
            // Every method hands on to the platform's own factory.
            final SSLSocketFactory platformFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
            // setDefaultSSLSocketFactory is static, so this affects every HttpsURLConnection later
            // created in the process, not just this class's requests.
            HttpsURLConnection.setDefaultSSLSocketFactory(new SSLSocketFactory() {

                @Override
                public String[] getDefaultCipherSuites() {
                    return platformFactory.getDefaultCipherSuites();
                }

                @Override
                public String[] getSupportedCipherSuites() {
                    List<String> cipherSuites = Arrays.asList(platformFactory.getSupportedCipherSuites());
                    boolean t = cipherSuites
                            .contains(CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256);
                    t = cipherSuites
                            .contains(CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256);
                    t = cipherSuites
                            .contains(CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256);

                    return platformFactory.getSupportedCipherSuites();
                }

                // Layered form: adds TLS on top of the already-connected socket s for the given
                // host and port, and closes s with the result when autoClose is true.
                @Override
                public Socket createSocket(Socket s, String host, int port,
                                           boolean autoClose) throws IOException {
                    return platformFactory.createSocket(s, host, port, autoClose);
                }

                @Override
                public Socket createSocket(InetAddress address, int port,
                                           InetAddress localAddress, int localPort) throws IOException {
                    return platformFactory.createSocket(address, port, localAddress, localPort);
                }

                @Override
                public Socket createSocket(InetAddress host, int port) throws IOException {
                    return platformFactory.createSocket(host, port);
                }

                @Override
                public Socket createSocket(String host, int port, InetAddress localHost,
                                           int localPort) throws IOException {
                    return platformFactory.createSocket(host, port, localHost, localPort);
                }

                @Override
                public Socket createSocket(String host, int port) throws IOException {
                    return platformFactory.createSocket(host, port);
                }

            });

        } catch (Exception ex) {
            // If anything throws before installation, the previous default factory stays in place
            // and the error is only logged.
            AndroidLogger.error(1, TAG, "Exception while installing the SSL socket factory", ex);
        }
        return;
    }

    /**
     * Posts postData as JSON to serverURL through a new Volley queue and parses the reply by
     * apiName, calling the listener stored for that API. The JSONObject getters throw
     * JSONException for a missing key, so most cases route a reply that lacks a key to the
     * listener's JSON-exception or error callback. Any exception while building or queuing the
     * request is logged and swallowed, and the caller gets no callback.
     */
    public void getAllServicesDetails(String serverURL, final String apiName, JSONObject postData) {
        AndroidLogger.log(5, "getAllServicesDetails", "getAllServicesDetails Executed!!");
        AndroidLogger.log(3, "getAllServicesDetails", "\n url: " + serverURL);
        AndroidLogger.log(3, "getAllServicesDetails", "apiType: " + apiName);

        try {
    	/*
         * Implementation of Volley Library
    	 */
            handleSSLHandshake();

            // Uses the context field, so the entry method that leads here must set it first;
            // getVoiceMailDetailsFromApplication does.
            mQueue = Volley.newRequestQueue(context);

            AndroidLogger.log(1, TAG, "Request to be sent: \n" + serverURL);

            JsonObjectRequest jsObjRequest = new JsonObjectRequest
                    (Request.Method.POST, serverURL, postData, new com.android.volley.Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                    /*
                     * Response Block for POST request
                     */
                            AndroidLogger.log(5, "ServicesDetResponse: ", "" + response);

                            // The case names match those used by getAllRetrofitServices, but each
                            // reply is read from raw JSON here instead of a Retrofit model.
                            switch (apiName) {
                                case "BalanceApi":
                                    try {
                                        AndroidLogger.log(1, "Balance", "Response ::" + response);
                                        String status = response.getString("status");
                                        int statusCode = response.getInt("statusCode");

                                        // Only exact success or failure reach the listener; any
                                        // other status is dropped. On success, currencyType,
                                        // balance, accountType and creditLimit are all required,
                                        // and a missing one becomes getBalanceServerError. The
                                        // numeric statusCode is stored as text, so 200 becomes
                                        // "200".
                                        if (status.equals("success")) {
                                            //Success response
                                            BalanceSuccessResponseObject balanceSuccessResponseObject = new BalanceSuccessResponseObject();
                                            String currencyType = response.getString("currencyType");
                                            String balance = response.getString("balance");
                                            String accountType = response.getString("accountType");
                                            String creditLimit = response.getString("creditLimit");
                                            balanceSuccessResponseObject.setStatus(status);
                                            balanceSuccessResponseObject.setStatusCode(String.valueOf(statusCode));
                                            balanceSuccessResponseObject.setCurrencyType(currencyType);
                                            balanceSuccessResponseObject.setBalance(balance);
                                            balanceSuccessResponseObject.setAccountType(accountType);
                                            balanceSuccessResponseObject.setCreditLimit(creditLimit);

                                            balanceApplicationListener.getBalanceDetailsListener(balanceSuccessResponseObject);

                                        } else if (status.equals("failure")) {
                                            String message = response.getString("message");
                                            //Failure response
                                            DefaultFailureResponseClass failure = new DefaultFailureResponseClass();
                                            failure.setMessage(message);
                                            failure.setStatus(status);
                                            failure.setStatusCode(String.valueOf(statusCode));
                                            balanceApplicationListener.getBalanceFailureDetailsListener(failure);
                                        }

                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                        balanceApplicationListener.getBalanceServerError();
                                    }
                                    break;
                                case "RechargePinApi":

                                    // status and message are declared in this case, but all cases
                                    // share one switch block scope. Later cases assign and reuse
                                    // them, and each case assigns them before reading.
                                    String status, message;
                                    try {

                                        status = response.getString("status");
                                        message = response.getString("message");


                                        // previousBalance, addedAmount and newBalance are required
                                        // only on success. The failure object carries status and
                                        // message but no code, unlike the Retrofit path.
                                        if (status != null && status.equals("success")) {

                                            RechargePinSuccessObject rechargePinSuccessObject = new RechargePinSuccessObject();
                                            rechargePinSuccessObject.setStatus(status);
                                            rechargePinSuccessObject.setMessage(message);
                                            rechargePinSuccessObject.setPreviousBalance(response.getString("previousBalance"));
                                            rechargePinSuccessObject.setAddedAmount(response.getString("addedAmount"));
                                            rechargePinSuccessObject.setNewBalance(response.getString("newBalance"));
                                            applicationServerListener.getRechargePinSuccessResponse(rechargePinSuccessObject);

                                        } else if (status != null && status.equals("failure")) {
                                            DefaultFailureResponseClass defaultFailureResponseClass = new DefaultFailureResponseClass();
                                            defaultFailureResponseClass.setStatus(status);
                                            defaultFailureResponseClass.setMessage(message);
                                            applicationServerListener.getRechargePinFailureResponse(defaultFailureResponseClass);

                                        }
                                    } catch (JSONException e) {
                                        AndroidLogger.log(3, TAG, "Json parsing error: " + e.getMessage());
                                        applicationServerListener.getRechargePinJsonException(e);

                                    }

                                    break;

                                case "TransferFundApi":

                                    // statusCode is read with getString here, so a numeric code
                                    // arrives as its text. Any non-success status goes to the
                                    // failure callback.
                                    String status1, message1, statusCode1;
                                    try {
                                        status1 = response.getString("status");
                                        statusCode1 = response.getString("statusCode");
                                        message1 = response.getString("message");

                                        if (status1 != null && status1.equals("success")) {

                                            String amount = response.getString("amount");
                                            String updated_balance = response.getString("updatedBalance");
                                            String transferredFrom = response.getString("transferredFrom");
                                            String transferredTo = response.getString("transferredTo");
                                            String initialBalance = response.getString("initialBalance");

                                            // Built as a TransferfundSuccessObject through its
                                            // base type, then cast back for the listener. The cast
                                            // always succeeds because of how the object is
                                            // constructed.
                                            DefaultSuccessResponseClass defaultSuccessResponseClass = new TransferfundSuccessObject(amount, updated_balance, transferredFrom, transferredTo, initialBalance);
                                            defaultSuccessResponseClass.setStatus(status1);
                                            defaultSuccessResponseClass.setMessage(message1);
                                            defaultSuccessResponseClass.setStatusCode(statusCode1);
                                            applicationServerListener.getTranserFundSuccessResponse((TransferfundSuccessObject) defaultSuccessResponseClass);
                                            AndroidLogger.log(3, TAG, "REsults : " + status1 + statusCode1 + message1);

                                        } else {
                                            DefaultFailureResponseClass defaultFailureResponseClass = new DefaultFailureResponseClass();
                                            defaultFailureResponseClass.setMessage(message1);
                                            defaultFailureResponseClass.setStatus(status1);
                                            defaultFailureResponseClass.setStatusCode(statusCode1);
                                            applicationServerListener.getTranserFundFailureResponse(defaultFailureResponseClass);
                                            AndroidLogger.log(3, TAG, "REsults in else state : " + status1 + message1);

                                        }
                                    } catch (JSONException e) {
                                        applicationServerListener.getTranserFundJsonException(e);
                                        AndroidLogger.log(3, TAG, "Json parsing error: " + e.getMessage());
                                    }
                                    break;

                                case "VoiceMailApi":
                                    try {
                                        AndroidLogger.log(1, "Voice Mail response:", " " + response);
                                        status = response.getString("status");
                                        message = null;
                                        ArrayList<VoiceMailFileDetails> voiceMailFileDetailsArrayList = new ArrayList<VoiceMailFileDetails>();

                                        if (status == null) {
                                            AndroidLogger.log(3, "VoiceMailApi status", "totalRecords not null " + status);
                                        }

                                        // getString coerces a numeric totalRecords to text, so
                                        // both 0 and "0" match the check below. When it matches,
                                        // the server's message is passed along for an empty inbox;
                                        // otherwise message stays null.
                                        if (status.equals("success")) {
                                            AndroidLogger.log(3, "VoiceMailApi status", "Request Success!! " + status);

                                            // records is required even on success. If it is
                                            // absent, the case throws before any listener call and
                                            // ends in the JSON-exception callback.
                                            JSONArray jsonArrayVoiceMailRecords = response.getJSONArray("records");
                                            JSONObject voiceMailDetailsInContact;
                                            VoiceMailFileDetails voiceMailFileDetails;

                                            String totalRecords = response.getString("totalRecords");

                                            if (totalRecords == null) {
                                                AndroidLogger.log(3, "totalRecords", "totalRecords not null: " + totalRecords);

                                            }

                                            if (totalRecords != null && totalRecords.equals("0")) {
                                                message = response.getString("message");
                                            }
                                            AndroidLogger.log(3, TAG, "VoiceMail Api getDetails success!!");
                                            String availableVMInboxSpace = response.getString("availableVMInboxSpace");
                                            String usedVMInboxSpace = response.getString("usedVMInboxSpace");
                                            String totalVMInboxSpace = response.getString("totalVMInboxSpace");
                                            totalRecords = response.getString("totalRecords");
                                            String recordedDate = null;
                                            String recordedTime = null;

                                            // Each record must contain VMFileName, fileSize,
                                            // caller, recordedDate and status. A record lacking
                                            // one aborts the whole list through the outer
                                            // JSONException handler, while a failed contact lookup
                                            // skips just that record.
                                            for (int i = 0; i < jsonArrayVoiceMailRecords.length(); i++) {
                                                AndroidLogger.log(5, TAG, "VoiceMailApi check length from response ::" + jsonArrayVoiceMailRecords.length() + "  ::" + jsonArrayVoiceMailRecords.toString());
                                                voiceMailDetailsInContact = jsonArrayVoiceMailRecords.getJSONObject(i);
                                                voiceMailFileDetails = new VoiceMailFileDetails();
                                                voiceMailFileDetails.setFileName(voiceMailDetailsInContact.getString("VMFileName"));
                                                voiceMailFileDetails.setFileSize(voiceMailDetailsInContact.getString("fileSize"));
                                                voiceMailFileDetails.setCallerNumber(voiceMailDetailsInContact.getString("caller"));
                                                String recordDate = voiceMailDetailsInContact.getString("recordedDate");
                                                voiceMailFileDetails.setFileRecordedDate(recordDate);
                                                voiceMailFileDetails.setFileReadStatus(voiceMailDetailsInContact.getString("status"));

                                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                                                Calendar myCalendar = Calendar.getInstance();
                                                try {
                                                    // Same conversion as the Retrofit voicemail path.
                                                    // After a parse failure, the calendar keeps the
                                                    // current time and the strings below describe that
                                                    // moment.
                                                    myCalendar.setTime(sdf.parse(recordDate));
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                }
                                                if (myCalendar != null) {
                                                    AndroidLogger.log(5, TAG, myCalendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()));
                                                    AndroidLogger.log(5, TAG, "myCalendar.AM_PM: " + myCalendar.getDisplayName(Calendar.AM_PM, Calendar.LONG, Locale.getDefault()));
                                                    AndroidLogger.log(5, TAG, "myCalendar.MONTH: " + getStringRepresentation(myCalendar, Calendar.MONTH));
                                                    AndroidLogger.log(5, TAG, "myCalendar.getTimeInMillis: " + myCalendar.getTimeInMillis());
                                                    AndroidLogger.log(5, TAG, "myCalendar.YEAR: " + myCalendar.get(Calendar.YEAR));
                                                    AndroidLogger.log(5, TAG, "myCalendar.DAY_OF_MONTH: " + myCalendar.get(Calendar.DAY_OF_MONTH));
                                                    AndroidLogger.log(5, TAG, "myCalendar.HOUR: " + myCalendar.get(Calendar.HOUR_OF_DAY));
                                                    AndroidLogger.log(5, TAG, "myCalendar.MINUTE: " + myCalendar.get(Calendar.MINUTE));

                                                    AndroidLogger.log(5, TAG, "myCalendar.getTime(): " + myCalendar.getTime().toString());
                                                    recordedDate = getStringRepresentation(myCalendar, Calendar.MONTH) + " " + myCalendar.get(Calendar.DAY_OF_MONTH) + ", " + myCalendar.get(Calendar.YEAR);
                                                    AndroidLogger.log(5, TAG, "recordedDate: " + recordedDate);
                                                    recordedTime = new SimpleDateFormat("h:mm").format(myCalendar.getTime()) + " " + getStringRepresentation(myCalendar, Calendar.AM_PM);
                                                    AndroidLogger.log(5, TAG, "recordedTime: " + recordedTime);
                                                }

                                                try {
                                                    voiceMailFileDetails.setFileRecordedDate(recordedDate);
                                                    voiceMailFileDetails.setFileRecordedTime(recordedTime);
                                                    voiceMailFileDetails.getContactDetails(context);
                                                    voiceMailFileDetailsArrayList.add(voiceMailFileDetails);
                                                } catch (Exception e) {
                                                    AndroidLogger.error(1, TAG, "Exception while adding userVoiceMailDetails in VoiceMail ArrayList!!", e);
                                                    e.printStackTrace();
                                                }
                                            }
                                            AndroidLogger.log(3, TAG, "VoiceMail records available for user:" + voiceMailFileDetailsArrayList.size());

                                            UserVoiceMailDetails userVoiceMailDetails = new UserVoiceMailDetails(availableVMInboxSpace, totalRecords, usedVMInboxSpace, totalVMInboxSpace, status, message, voiceMailFileDetailsArrayList);
                                            if (downloadUserVoiceMailDetailsListener != null) {
                                                downloadUserVoiceMailDetailsListener.downloadUserVoiceMailDetailsSuccessResponse(userVoiceMailDetails);
                                            }
                                        } else {
                                            AndroidLogger.log(3, TAG, "VoiceMail Api getDetails Failed!! \n" + message);
                                            if (downloadUserVoiceMailDetailsListener != null) {
                                                downloadUserVoiceMailDetailsListener.downloadUserVoiceMailDetailsFailureResponse(status, message);
                                            } else AndroidLogger.log(1, TAG, "voiceMailApplicationListener null ");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        AndroidLogger.log(1, TAG, "VM Failed: VoiceMail JSON exception Occurred!!");
                                        downloadUserVoiceMailDetailsListener.downloadUserVoiceMailDetailsJsonExceptionResponse(e);
                                        AndroidLogger.error(1, TAG, "VM Failed: VoiceMail JSON exception Occurred!!", e);
                                    }
                                    break;
                                // Only a reply that contains failedFiles reaches the listener, as
                                // an invalid response. A reply without it produces no callback on
                                // this path, unlike in setVoiceMailStatus.
                                case "VoiceMailStatus":
                                    try {

                                        status = response.getString("status");
                                        int statusCode = response.getInt("statusCode");
                                        message = response.getString("message");

                                        if (response.has("failedFiles")) {
                                            String failedFiles = response.getString("failedFiles");
                                            voiceMailStatusListener.voiceMailStatusIsInvalidResponse(status, statusCode, message, failedFiles);
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        voiceMailStatusListener.voiceMailStatusJsonException(e);
                                    }
                                    break;

                                // All four keys, msisdn included, must be present even in a
                                // failure reply. Otherwise the JSON-exception callback fires
                                // instead of the failure one.
                                case "SendOTP":
                                    try {
                                        status = response.getString("status");
                                        String statusCode = response.getString("statusCode");
                                        message = response.getString("message");
                                        String msisdn = response.getString("msisdn");

                                        AndroidLogger.log(5, TAG, "status" + status);
                                        AndroidLogger.log(5, TAG, "status code" + statusCode);
                                        AndroidLogger.log(5, TAG, "message" + message);
                                        AndroidLogger.log(5, TAG, "msisdn" + msisdn);

                                        if (status.equals("success")) {
                                            sendOTPRequestListener.sendOTPSuccessResponse(status, statusCode, msisdn, message);

                                        } else {
                                            sendOTPRequestListener.sendOTPFailureResponse(statusCode, message);
                                        }

                                    } catch (JSONException e) {
                                        sendOTPRequestListener.sendOTPJsonExceptionResponse(e);
                                        e.printStackTrace();
                                        AndroidLogger.error(1, TAG, "Exception while getting response from sendOTP", e);
                                    }


                                    break;
                                case "getCredentials":
                                    try {
                                        AndroidLogger.log(5, TAG, "status get credentials" + response.getString("status"));
                                        AndroidLogger.log(5, TAG, "status code get credentials" + response.getString("statusCode"));
                                        AndroidLogger.log(5, TAG, "message get credentials" + response.getString("message"));

                                        // status, statusCode and message are read a second time
                                        // after logging. subscriberId, password and balance are
                                        // required only on success.
                                        String status2 = response.getString("status");
                                        String statusCode2 = response.getString("statusCode");
                                        String message2 = response.getString("message");

                                        if (status2 != null && status2.equals("success")) {

                                            GetCredentialsSuccessResponse getCredentialsSuccessResponse = new GetCredentialsSuccessResponse();
                                            getCredentialsSuccessResponse.setStatus(status2);
                                            getCredentialsSuccessResponse.setStatusCode(statusCode2);
                                            getCredentialsSuccessResponse.setMessage(message2);
                                            getCredentialsSuccessResponse.setSubscriberId(response.getString("subscriberId"));
                                            getCredentialsSuccessResponse.setPassword(response.getString("password"));
                                            getCredentialsSuccessResponse.setBalance(response.getString("balance"));
                                            getCredentialsRequestListener.getCredentialsSuccessResponse(getCredentialsSuccessResponse);
                                        } else {
                                            DefaultFailureResponseClass defaultFailureResponseClass = new DefaultFailureResponseClass();
                                            defaultFailureResponseClass.setMessage(message2);
                                            defaultFailureResponseClass.setStatusCode(statusCode2);
                                            getCredentialsRequestListener.getCredentialsFailureResponse(defaultFailureResponseClass);

                                        }
                                    } catch (JSONException e) {
                                        getCredentialsRequestListener.getCredentialsJsonExceptionResponse(e);
                                        AndroidLogger.error(1, TAG, "Exception while getting response from getCredentials", e);
                                        e.printStackTrace();
                                    }

                                    break;
                                case "SendTokenIdToAppServer":
                                    AndroidLogger.log(5, TAG, "SendTokenIdToAppServer response JSONObject length" + response.length());
                                    try {
                                        String status3 = response.getString("status");
                                        AndroidLogger.log(3, TAG, "SendTokenIdToAppServer response status: " + status3);

                                        // A Java switch on a String compares with equals, so
                                        // unlike the Retrofit path this match is case-sensitive. A
                                        // status other than lowercase failure or success calls
                                        // nothing.
                                        switch (status3) {
                                            case "failure":
                                                //Failure response
                                                DefaultFailureResponseClass defaultFailureResponseClass = new DefaultFailureResponseClass();
                                                defaultFailureResponseClass.setMessage(response.getString("message"));
                                                defaultFailureResponseClass.setStatusCode(response.getString("statusCode"));
                                                sendTokenidToAppServer.tokenIdFailureResponse(defaultFailureResponseClass);

                                                break;
                                            case "success":
                                                DefaultSuccessResponseClass defaultSuccessResponseClass = new DefaultSuccessResponseClass();
                                                defaultSuccessResponseClass.setMessage(response.getString("message"));
                                                defaultSuccessResponseClass.setStatusCode(response.getString("statusCode"));
                                                sendTokenidToAppServer.tokenIdSuccessResponse(defaultSuccessResponseClass);

                                                break;
                                        }

                                    } catch (JSONException e) {
                                        sendTokenidToAppServer.tokenIdJsonException(e);
                                        e.printStackTrace();
                                    }
                                    break;


                                // Only logs the outcome; neither branch notifies a listener, and a
                                // missing key is only logged.
                                case "DeleteTokenIdToAppServer":
                                    try {
                                        String statushere = response.getString("status");

                                        switch (statushere) {
                                            case "failure":
                                                break;
                                            case "success":
                                                AndroidLogger.log(1, TAG, "TokenID Deleted;-)");
                                                break;
                                        }
                                    } catch (JSONException e) {
                                        AndroidLogger.log(3, TAG, "doInBackground():- Json parsing error: " + e.getMessage());
                                    }
                                    break;

                                // Reads status and takes no action on either value; a missing key
                                // is only printed.
                                case "sendStatusToAppServer":

                                    try {
                                        String statushereApiStatus = response.getString("status");

                                        switch (statushereApiStatus) {
                                            case "failure":
                                                break;
                                            case "success":
                                                break;
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    break;
                                // status, statusCode and message are required in every reply, and
                                // success also requires currentAppStatus. A missing key ends in
                                // getCurrentCalleeAppStatusErrorListener through the JSONException
                                // branch. The second catch sends any other exception thrown here
                                // to the same callback.
                                case "getCalleeCurrentAppStatus":
                                    try {
                                        String statusCurrenAppStatus = response.getString("status");
                                        String statusCodeCurrenAppStatus = response.getString("statusCode");
                                        String messageCurrenAppStatus = response.getString("message");
                                        AndroidLogger.log(3, TAG, "doInBackground():- inside JSONObject status=" + statusCurrenAppStatus);

                                        switch (statusCurrenAppStatus) {
                                            case "failure":
                                                AndroidLogger.log(5, TAG, "pushnotification status Failure");
                                                getCurrentCalleeAppStatusListener.getCurrentCalleeAppStatusFailureResponse(statusCurrenAppStatus, statusCodeCurrenAppStatus);
                                                break;
                                            case "success":
                                                String currentAppStatus = response.getString("currentAppStatus");
                                                getCurrentCalleeAppStatusListener.getCurrentCalleeAppStatusSuccessResponse(statusCurrenAppStatus, statusCodeCurrenAppStatus, currentAppStatus);
                                                break;
                                            default:
                                                AndroidLogger.log(5, "sendPushnotify", "default stage");
                                                break;
                                        }


                                    } catch (JSONException e) {
                                        getCurrentCalleeAppStatusListener.getCurrentCalleeAppStatusErrorListener();
                                        AndroidLogger.log(3, TAG, "doInBackground():- Json parsing error: " + e.getMessage());
                                        AndroidLogger.error(1, TAG, "Exception while getting response from getCalleeCurrentAppStatus", e);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        getCurrentCalleeAppStatusListener.getCurrentCalleeAppStatusErrorListener();
                                        AndroidLogger.log(3, TAG, "doInBackground():- Exception Occured :" + e);
                                        AndroidLogger.error(1, TAG, "Exception Occured while getting response from getCalleeCurrentAppStatus", e);
                                    }
                                    break;

                                // An apiName without a case here is logged and produces no
                                // callback.
                                default:
                                    AndroidLogger.log(1, TAG, "switch block default case!!!!");
                                    break;
                            }
                        }
                    }, new com.android.volley.Response.ErrorListener() {
                        // Maps a Volley error to the stored listener for the same apiName. Names
                        // without a case, such as VoiceMailApi or VoiceMailStatus, are only
                        // logged. Each listener call is skipped when that listener was never set.
                        @Override
                        public void onErrorResponse(VolleyError error) {
                    /*
                     *Response Block for errorListener in POST request
                     */
                            switch (apiName) {
                                case "RechargePinApi":
                                    if (applicationServerListener != null) {
                                        applicationServerListener.errorListener("getAllServices", error);
                                    }
                                    break;
                                case "TransferFundApi":
                                    if (applicationServerListener != null) {
                                        applicationServerListener.errorListener("getAllServices", error);
                                    }
                                    break;
                                case "BalanceApi":
                                    if (balanceApplicationListener != null) {
                                        balanceApplicationListener.getBalanceServerError();
                                    }
                                    break;
                                case "SendOTP":
                                    if (sendOTPRequestListener != null) {
                                        sendOTPRequestListener.sendOTPRequestNetworkError("OtpRequestFailed", error);
                                    }
                                    break;
                                case "getCredentials":
                                    if (getCredentialsRequestListener != null) {
                                        getCredentialsRequestListener.getCredentialsNetworkError("OtpRequestFailed", error);
                                    }
                                    break;
                                case "SendTokenIdToAppServer":
                                    if (sendTokenidToAppServer != null) {
                                        sendTokenidToAppServer.tokenIdNetworkError();
                                    }
                                    break;
                                case "getCalleeCurrentAppStatus":
                                    if (getCurrentCalleeAppStatusListener != null) {
                                        getCurrentCalleeAppStatusListener.getCurrentCalleeAppStatusErrorListener();
                                    }
                            }
                            AndroidLogger.error(1, "error    ", "" + error.getCause(), error);
                            AndroidLogger.log(5, TAG, "exception" + error);
                        }
                    }

            );
            // The tag is set whenever the callee-status listener field is non-null, whatever
            // apiName is. Volley can use the tag to cancel matching requests.
            if (getCurrentCalleeAppStatusListener != null) {
                jsObjRequest.setTag("getCalleeCurrentAppStatus");
            }
            // A zero initial timeout with a multiplier of 1.0 keeps the timeout at zero, and
            // HttpURLConnection treats a zero timeout as no limit. A maximum retry count of -1
            // fails the first retry check, so each request is attempted once.
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(0, -1, 1.0F));
            mQueue.add(jsObjRequest);

        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "ApplicationServerCommunicator Class :: getAllServicesDetails", e);
            e.printStackTrace();
        }
    }

    /**
     * Returns the long display name of a calendar field in the default locale. For example, MONTH
     * gives March and AM_PM gives PM in English. It returns null for fields that have no display
     * name, such as YEAR.
     */
    public String getStringRepresentation(Calendar calendar, int field) {
        return calendar.getDisplayName(field, Calendar.LONG, Locale.getDefault());
    }

    public String getHostNameIP() {
        return hostNameIP;
    }


    /**
     * Keeps only the text before the first colon, so myhost:8443 becomes myhost. A value with no
     * colon is kept whole, one starting with a colon becomes the empty string, and a null argument
     * throws.
     */
    public void setHostNameIP(String hostNameIP) {
        AndroidLogger.log(5, TAG, "hostname ip before split" + hostNameIP);
        this.hostNameIP = hostNameIP.split(":")[0];
        AndroidLogger.log(5, TAG, "hostname ip after splitted" + hostNameIP);

    }


    /**
     * Stores the credentials, opcode and pattern id that the Payment Gateway case sends.
     */
    public void getUrlForPaymentGateway(String serverURL, String apiName, Context context, String subscriberId, PaymentGatewayListener paymentGatewayListener, String password, String opcode, String patternId) {
        this.context = context;
        this.paymentGatewayListener = paymentGatewayListener;
        this.subscriberId = subscriberId;
        this.password = password;
        this.opcode = opcode;
        this.patternId = patternId;
        getAllRetrofitServices(serverURL, context, apiName);

    }

    /**
     * Stores the listener, context, credentials and opcode for the Add Money request.
     */
    public void addMoney(String serverURL, String apiName, Context context, String subscriberId, String password, String opCode, AddMoneyListener addMoneyListener) {
        this.addMoneyListener = addMoneyListener;
        this.context = context;
        this.subscriberId = subscriberId;
        this.password = password;
        this.opcode = opCode;
        getAllRetrofitServices(serverURL, context, apiName);

    }


    /**
     * Stores the package id, type and sequence number along with the credentials. The Activate
     * Package case sends all of them.
     */
    public void activatePackage(String serverURL, String apiName, Context context, ActivatePackageListener activatePackageListener, String subscriberId, String password, String opcode, String packageType, String packageId, int seqNo) {
        this.context = context;
        this.opcode = opcode;
        this.subscriberId = subscriberId;
        this.password = password;
        this.packageId = packageId;
        this.packageType = packageType;
        this.seqNo = seqNo;

        this.activatePackageListener = activatePackageListener;

        getAllRetrofitServices(serverURL, context, apiName);

    }


    /**
     * Stores the app status and token for the sendStatusToAppServer request, which reports nothing
     * back.
     */
    public void sendStatusToAppServer(String serverURL, String apiName, Context context, String opCode, String subscriberId, String appStatus, String tokenId) {
        this.context = context;
        this.opcode = opCode;
        this.subscriberId = subscriberId;
        this.tokenId = tokenId;
        this.appStatus = appStatus;
        getAllRetrofitServices(serverURL, context, apiName);

    }

    /**
     * Stores the listener, credentials and opcode for the Account Activity request. The date
     * window is computed when the call is built.
     */
    public void getAccountDetails(String serverURL, String apiName, Context context, String subscriberId, String password, String opCode, AccountActivityListener accountActivityListener) {
        this.accountActivityListener = accountActivityListener;
        this.subscriberId = subscriberId;
        this.password = password;
        this.opcode = opCode;
        getAllRetrofitServices(serverURL, context, apiName);

    }


    /**
     * Stores the callee's mobile number for the status lookup. Storing the listener also makes
     * later Volley requests from this instance carry the getCalleeCurrentAppStatus tag.
     */
    public void getCalleeCurrentAppStatus(String serverURL, String apiName, Context context, GetCurrentCalleeAppStatusListener getCurrentCalleeAppStatusListener, String opcode, String subscriberId, String mobileNumber) {
        this.context = context;
        this.mobileNumber = mobileNumber;
        this.opcode = opcode;
        this.subscriberId = subscriberId;
        this.getCurrentCalleeAppStatusListener = getCurrentCalleeAppStatusListener;
        getAllRetrofitServices(serverURL, context, apiName);
    }

    /**
     * Stores the token and subscriber for DeleteTokenIdToAppServer, whose reply is only logged.
     */
    public void deleteTokenIdToAppServer(String serverURL, String apiName, Context context, DeleteTokenIdAppServer deleteTokenIdToAppServer, String opcode, String subscriberId, String tokenId) {
        this.context = context;
        this.deleteTokenIdToAppServer = deleteTokenIdToAppServer;
        this.subscriberId = subscriberId;
        this.opcode = opcode;
        this.tokenId = tokenId;

        getAllRetrofitServices(serverURL, context, apiName);
    }

    /**
     * Stores the callee number and credentials before the OutgoingCallApi check is dispatched.
     */
    public void getOutgoingCallDetails(String serverURL, String apiName, Context context, String subscriberId, OutgoingCallListener outgoingCallListener, String password, String opcode, String calleeNumber) {
        this.outgoingCallListener = outgoingCallListener;
        this.context = context;
        this.subscriberId = subscriberId;
        this.calleeNumber = calleeNumber;
        this.password = password;
        this.opcode = opcode;

        getAllRetrofitServices(serverURL, context, apiName);

    }


    /**
     * Posts postData through a fresh Volley queue and reports deletion results. On success, the
     * three inbox-space values are required. A non-empty failedFiles string goes to the
     * invalid-response callback; an absent or empty one counts as full success and hands back
     * selectedItemPosition. Any other status reports statusCode as text with the message, and
     * missing keys go to the JSON-exception callback.
     */
    public void removeVoiceMailMessage(String serverURL, String apiName, RemoveVoiceMailMessageListener removeVoiceMailMessageListener, Context context, int selectedItemPosition, JSONObject postData) {
        this.context = context;
        this.removeVoiceMailMessageListener = removeVoiceMailMessageListener;

        handleSSLHandshake();

        mQueue = Volley.newRequestQueue(context);

        AndroidLogger.log(1, TAG, "Request to be sent: \n" + serverURL);

        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, serverURL, postData, new com.android.volley.Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        /*
                         * Response Block for POST request
                         */
                        AndroidLogger.log(1, "ServicesDetResponse: ", "removeVoiceMailMessage Response Received" + response);

                        try {
                            String status = response.getString("status");
                            int statusCode = response.getInt("statusCode");
                            String message = response.getString("message");

                            // status must equal lowercase success exactly; any other value,
                            // whatever its code, is treated as a failure.
                            if (status.equals("success")) {
                                String availableSpace = response.getString("availableVMInboxSpace");
                                String usedSpace = response.getString("usedVMInboxSpace");
                                String totalSpace = response.getString("totalVMInboxSpace");
                                if (response.has("failedFiles")) {
                                    String failedFiles = response.getString("failedFiles");

                                    if (!failedFiles.isEmpty()) {
                                        AndroidLogger.log(5, TAG, "response has failed files");

                                        removeVoiceMailMessageListener.removeVoiceMailMessagesIsInvalidResponse(status, statusCode, availableSpace, usedSpace, totalSpace, message, failedFiles);
                                    } else {
                                        AndroidLogger.log(5, TAG, "response has failed files");
                                        removeVoiceMailMessageListener.removeVoiceMailMessageSuccessResponse(status, statusCode, availableSpace, usedSpace, totalSpace, message, selectedItemPosition);
                                    }
                                } else {
                                    AndroidLogger.log(5, TAG, "response has failed files");
                                    removeVoiceMailMessageListener.removeVoiceMailMessageSuccessResponse(status, statusCode, availableSpace, usedSpace, totalSpace, message, selectedItemPosition);
                                }
                            } else {
                                AndroidLogger.log(5, TAG, "response failed");

                                removeVoiceMailMessageListener.removeVoiceMailMessageFailureResponse(statusCode + "", message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            removeVoiceMailMessageListener.removeVoiceMailMessageJsonExceptionResponse(e);
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AndroidLogger.error(1, "error    ", "Network Error while changing VoiceMailStatus" + error.getMessage(), error);
                        // Timeouts, lost connections and non-2xx replies arrive here, and the
                        // listener gets a fixed message with the VolleyError.
                        removeVoiceMailMessageListener.removeVoiceMailMessageRequestNetworkError("Network Error while changing VoiceMailStatus", error);
                    }
                });

        // The request starts once added, and Volley delivers both listeners on the main thread.
        mQueue.add(jsObjRequest);
    }
}
