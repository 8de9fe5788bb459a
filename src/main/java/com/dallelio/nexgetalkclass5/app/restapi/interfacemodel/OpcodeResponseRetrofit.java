/*
 * Gson model of the provisioning reply: where to reach the API and the SIP switch, limits on
 * number and OTP length, branding, and the flags that switch features on. It has getters only, so
 * its values come from deserialization. Numeric and boolean fields are primitives and fall back to
 * 0 or false when the reply leaves them out, while text fields fall back to null.
 */
package com.dallelio.nexgetalkclass5.app.restapi.interfacemodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Provisioning of an operator code, the reply to get. apiProxyBaseUrl names the host of every later
 * call. key, initializationVector and encryptionType are texts or absent, so they are kept as
 * Object and read as null when missing.
 */
public class OpcodeResponseRetrofit {

    /**
     * An int here, unlike the text statusCode of most other replies, so a missing key reads as 0.
     */
    @SerializedName("statusCode")
    @Expose
    private int statusCode;

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("opCode")
    @Expose
    private String opCode;

    @SerializedName("apiProxyBaseUrl")
    @Expose
    private String apiProxyBaseUrl;

    @SerializedName("apiServerBaseUrl")
    @Expose
    private String apiServerBaseUrl;

    @SerializedName("switchName")
    @Expose
    private String switchName;

    @SerializedName("switchIp")
    @Expose
    private String switchIp;

    /**
     * The switch address and its port are separate fields; a missing port reads as 0, not as any
     * default SIP port.
     */
    @SerializedName("switchPort")
    @Expose
    private int switchPort;

    @SerializedName("outBoundProxy")
    @Expose
    private String outBoundProxy;

    /**
     * The outbound proxy follows the same rule: an absent port is 0.
     */
    @SerializedName("outBoundProxyPort")
    @Expose
    private int outBoundProxyPort;

    /**
     * Declared as Object, so Gson stores whatever JSON type arrives: a string as String, a JSON
     * null as null, a number as Double.
     */
    @SerializedName("key")
    @Expose
    private Object key;

    @SerializedName("initializationVector")
    @Expose
    private Object initializationVector;

    @SerializedName("encryptionType")
    @Expose
    private Object encryptionType;

    /**
     * Minimum and maximum digits of a subscriber number. Both are 0 when absent, so a check of min
     * <= length <= max would then accept only length 0.
     */
    @SerializedName("msisdnMinLength")
    @Expose
    private int msisdnMinLength;

    @SerializedName("msisdnMaxLength")
    @Expose
    private int msisdnMaxLength;

    @SerializedName("brandName")
    @Expose
    private String brandName;

    @SerializedName("brandUrl")
    @Expose
    private String brandUrl;

    /**
     * Feature switches; each one reads false when its key is missing.
     */
    @SerializedName("showCDR")
    @Expose
    private boolean showCDR;

    @SerializedName("showTransferAmount")
    @Expose
    private boolean showTransferAmount;

    @SerializedName("showRecharge")
    @Expose
    private boolean showRecharge;

    @SerializedName("showBalance")
    @Expose
    private boolean showBalance;

    /**
     * Nothing in this model links the encryption flag to key, initializationVector or
     * encryptionType; each is read on its own.
     */
    @SerializedName("encryption")
    @Expose
    private boolean encryption;

    @SerializedName("cms")
    @Expose
    private boolean cms;

    @SerializedName("otpLength")
    @Expose
    private int otpLength;

    @SerializedName("showMyAccount")
    @Expose
    private boolean showMyAccount;

    @SerializedName("callrecord")
    @Expose
    private boolean callrecord;

    @SerializedName("voicemail")
    @Expose
    private boolean voicemail;

    /**
     * Zero when the key is missing; the model applies no default and no bounds.
     */
    @SerializedName("networkTimeout")
    @Expose
    private int networkTimeout;

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatus() {
        return status;
    }

    public String getOpCode() {
        return opCode;
    }

    public String getApiProxyBaseUrl() {
        return apiProxyBaseUrl;
    }

    public String getApiServerBaseUrl() {
        return apiServerBaseUrl;
    }

    public String getSwitchName() {
        return switchName;
    }

    public String getSwitchIp() {
        return switchIp;
    }

    public int getSwitchPort() {
        return switchPort;
    }

    public String getOutBoundProxy() {
        return outBoundProxy;
    }

    public int getOutBoundProxyPort() {
        return outBoundProxyPort;
    }

    /**
     * Check the runtime type before casting; for example (String) getKey() throws
     * ClassCastException if the server sent a number.
     */
    public Object getKey() {
        return key;
    }

    public Object getInitializationVector() {
        return initializationVector;
    }

    public Object getEncryptionType() {
        return encryptionType;
    }

    public int getMsisdnMinLength() {
        return msisdnMinLength;
    }

    public int getMsisdnMaxLength() {
        return msisdnMaxLength;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getBrandUrl() {
        return brandUrl;
    }

    public boolean isShowCDR() {
        return showCDR;
    }

    public boolean isShowTransferAmount() {
        return showTransferAmount;
    }

    public boolean isShowRecharge() {
        return showRecharge;
    }

    public boolean isShowBalance() {
        return showBalance;
    }

    public boolean isEncryption() {
        return encryption;
    }

    public boolean isCms() {
        return cms;
    }

    public int getOtpLength() {
        return otpLength;
    }

    public boolean isShowMyAccount() {
        return showMyAccount;
    }

    public boolean isCallrecord() {
        return callrecord;
    }

    public boolean isVoicemail() {
        return voicemail;
    }

    public int getNetworkTimeout() {
        return networkTimeout;
    }
}
