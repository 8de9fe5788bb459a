/*
 * Gathers the app's form-encoded Retrofit endpoints in one interface. Each method names a path
 * relative to the Retrofit base URL, sends its arguments under the @Field keys shown, and returns
 * a Call whose reply is parsed into the named response type. A Call sends nothing until it is
 * executed or enqueued, and each Call runs only once, so a retry needs a clone. Several methods
 * share a path, such as ott, package or transfer-amount-with-password, and differ only in actionId
 * and in the set of fields they send.
 */
package com.dallelio.nexgetalkclass5.app.restapi.interfacemodel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface GetDataFromApplication {

  /**
   * Posts the subscriber credentials and switchName to get-balance-with-password. As with every
   * method here, a null String argument drops its key from the body instead of sending an empty
   * value.
   */
  @FormUrlEncoded
  @POST("get-balance-with-password")
  Call<BalanceSuccessResponseObject>getBalance(@Field("subscriberId") String subscriberId,
                                               @Field("password") String password,
                                               @Field("switchName") String switchName,
                                               @Field("code")  String code);

  /**
   * The Java parameter maxLength is sent under the key noOfCalls, exactly as given, so passing
   * "10" puts noOfCalls=10 in the body.
   */
  @FormUrlEncoded
  @POST("lastcalls-with-password")
  Call<CdrSuccessResponse> getCdrCalls(@Field("subscriberId") String subscriberId,
                                       @Field("password") String password,
                                       @Field("noOfCalls") String maxLength,
                                       @Field("switchName") String switchName,
                                       @Field("code") String code);
  /**
   * Sends pin along with separate subscriberId and userId keys to recharge and parses the reply
   * into RechargePinSuccessObject.
   */
  @FormUrlEncoded
  @POST("recharge")
  Call<RechargePinSuccessObject> getRechargePin(@Field("subscriberId") String subscriberId,
                                                @Field("pin") String pin,
                                                @Field("password") String password,
                                                @Field("userId") String userId,
                                                @Field("switchName") String  switchName,
                                                @Field("code")  String code);
  /**
   * Shares its path with getTransferFundOtp. This variant names the recipient key to, and
   * amountString goes out unchanged, so the caller fixes its decimal format.
   */
  @FormUrlEncoded
  @POST("transfer-amount-with-password")
  Call<TransferfundSuccessObject> getTransferFund(@Field("subscriberId") String subscriberId,
                                                  @Field("password") String password,
                                                  @Field("to") String toSubscriberId,
                                                  @Field("amount") String amountString,
                                                  @Field("switchName") String switchName,
                                                  @Field("code") String code);

  /**
   * Uses the same path and parameter types as getTransferFund, except that the recipient is sent
   * as toMsisdn rather than to, so the two requests differ on the wire.
   */
  @FormUrlEncoded
  @POST("transfer-amount-with-password")
  Call<TransferfundSuccessObject>getTransferFundOtp(@Field("subscriberId") String subscriberId,
                                                    @Field("password") String password,
                                                    @Field("toMsisdn") String to,
                                                    @Field("amount") String amount,
                                                    @Field("switchName") String switchName,
                                                    @Field("code") String code);

  /**
   * Sends only code, subscriberId and tokenId to the delete path, with no password key.
   */
  @FormUrlEncoded
  @POST("delete")
  Call<DefaultSuccessResponseClass> deleteTokenId(@Field("code") String code,
                                                  @Field("subscriberId") String subscriberId,
                                                  @Field("tokenId") String tokenId);

  /**
   * The boolean isCheckPinExpiryRequired is written as the text true or false under the key
   * checkPinExpiry.
   */
  @FormUrlEncoded
  @POST("get-details-before-call")
  Call<OutgoingCallResponse> getResponseForOutgoingCall(@Field("subscriberId") String subscriberId,
                                                        @Field("password") String password,
                                                        @Field("code") String code,
                                                        @Field("deviceType") String deviceType,
                                                        @Field("destinationId") String destinationId,
                                                        @Field("checkPinExpiry") boolean isCheckPinExpiryRequired);

  /**
   * Reports appStatus for a tokenId to the status path. The reply type is
   * DefaultSuccessResponseClass, the same type that deleteTokenId and sendTokenIdToAppServer
   * return.
   */
  @FormUrlEncoded
  @POST("status")
  Call<DefaultSuccessResponseClass> sendStatusToAppServer(@Field("code") String code,
                                                          @Field("subscriberId") String subscriberId,
                                                          @Field("appStatus") String appStatus,
                                                          @Field("tokenId") String tokenId);

  /**
   * Identifies both parties by fromMsisdn and toMsisdn rather than by subscriberId, and sends no
   * password.
   */
  @FormUrlEncoded
  @POST("push")
  Call<GetCalleeCurrentAppStatusResponse> getCalleeCurrentAppStatus(@Field("code") String code,
                                                                    @Field("fromMsisdn") String fromMsisdn,
                                                                    @Field("toMsisdn") String toMsisdn);

  /**
   * Posts the tokenId to put together with msisdn, deviceType and dialerId, alongside subscriberId
   * and password.
   */
  @FormUrlEncoded
  @POST("put")
  Call<DefaultSuccessResponseClass> sendTokenIdToAppServer(@Field("code") String code,
                                                           @Field("subscriberId") String subscriberId,
                                                           @Field("password") String password,
                                                           @Field("tokenId") String tokenId,
                                                           @Field("msisdn") String msisdn,
                                                           @Field("deviceType") String deviceType,
                                                           @Field("dialerId") String dialerId);

  /**
   * getCredentials, getCredentialsWithmailId and sendOtp all post to ott, and only actionId and
   * the extra keys set them apart. sendOtp sends no otp key, while getCredentialsWithmailId adds
   * affiliateCode and email.
   */
  @FormUrlEncoded
  @POST("ott")
  Call<GetCredentialsSuccessResponse> getCredentials(@Field("actionId") String actionId,
                                                     @Field("msisdn") String msisdn,
                                                     @Field("code") String code,
                                                     @Field("otp") String otp);

  @FormUrlEncoded
  @POST("ott")
  Call<GetCredentialsSuccessResponse> getCredentialsWithmailId(@Field("actionId") String actionId,
                                                               @Field("msisdn") String msisdn,
                                                               @Field("code") String code,
                                                               @Field("otp") String otp,
                                                               @Field("affiliateCode") String affiliateCode,
                                                               @Field("email") String email);

  @FormUrlEncoded
  @POST("ott")
  Call<SendOtpSuccessResponse> sendOtp(@Field("actionId") String actionId,
                                       @Field("msisdn") String msisdn,
                                       @Field("code") String code);

  /**
   * Posts actionId and the credentials to vas and parses the reply as VoicemailRetroResponse.
   */
  @FormUrlEncoded
  @POST("vas")
  Call<VoicemailRetroResponse> getVoiceMailDetails(@Field("actionId") String actionId,
                                                   @Field("subscriberId") String subscriberId,
                                                   @Field("password") String password,
                                                   @Field("code") String code);

  /**
   * This is the only call here that sends nothing but the code key.
   */
  @FormUrlEncoded
  @POST("get")
  Call<OpcodeResponseRetrofit> getOpcodeDetails(@Field("code") String code);

  /**
   * Declares the same path, keys and reply type as AccountActivityApiRequest.getAccountDetails, so
   * either interface can issue the request. fromTime and toTime go out exactly as the caller
   * formats them.
   */
  @FormUrlEncoded
  @POST("my-transactions-with-password")
  Call<AccountActivityResponse> getAccountDetails(@Field("actionId") String actionId,
                                                  @Field("fromTime") String fromTime,
                                                  @Field("toTime") String toTime,
                                                  @Field("deviceType") String deviceType,
                                                  @Field("subscriberId") String subscriberId,
                                                  @Field("password") String password,
                                                  @Field("code") String code);

  /**
   * Matches AddMoneyApiRequest.addMoney in its path, keys and reply type.
   */
  @FormUrlEncoded
  @POST("display-pin-patterns")
  Call<AddMoneyResponse> addMoney(@Field("deviceType") String deviceType,
      @Field("subscriberId") String subscriberId,
      @Field("password") String password,
      @Field("code") String code);

  /**
   * Shares the package path with activatePackage, mypackage and callPackageDetails but parses its
   * reply as PaymentGatewayResponse. On the request side it differs from them only by its fields,
   * here patternId.
   */
  @FormUrlEncoded
  @POST("package")
  Call<PaymentGatewayResponse> getPaymentGatewayLink(@Field("actionId") String actionId,@Field("deviceType") String deviceType,@Field("patternId") String patternId
                                                  ,@Field("subscriberId") String subscriberId,@Field("password") String password,@Field("code") String code);

  /**
   * Duplicates ActivatePackageApiRequest.activatePackage, and its int arguments are sent as
   * decimal text.
   */
  @FormUrlEncoded
  @POST("package")
  Call<ActivatePackageResponse> activatePackage(@Field("actionId") String actionId,
                                                @Field("packageId") String packageId,
                                                @Field("packageType") String packageType,
                                                @Field("mode") int mode,
                                                @Field("subscriberPackageSeqNo") int subscriberPackageSeqNo,
                                                @Field("packageSeqNo") int packageSeqNo,
                                                @Field("deviceType") String deviceType,
                                                @Field("subscriberId") String subscriberId,
                                                @Field("password") String password,
                                                @Field("code") String code);

  /**
   * Retrofit expands a List field into one packageType key per element, in list order, so
   * ["A","B"] becomes packageType=A&packageType=B. An empty list sends no packageType key, and
   * null elements are skipped.
   */
  @FormUrlEncoded
  @POST("package")
  Call<CallPackageResponse> mypackage(@Field("actionId") String actionId,
                                            @Field("packageType") List<String> packageType,
                                            @Field("deviceType") String deviceType,
                                            @Field("subscriberId") String subscriberId,
                                            @Field("password") String password,
                                            @Field("code") String code,
                                            @Field("showOnly") String showOnly);

  /**
   * packageType is expanded per element in the same way. destinationCode is marked encoded, so
   * Retrofit sends it without percent-encoding and the caller must encode it first. For example,
   * +44 would reach a form decoder as a space followed by 44 unless it is passed as %2B44.
   */
  @FormUrlEncoded
  @POST("package")
  Call<CallPackageResponse> callPackageDetails(@Field("actionId") String actionId,
                                               @Field("packageType") ArrayList<String> packageType,
                                               @Field("destinationCountry") String destinationCountry,
                                               @Field("includeTariffPlanDetails") boolean isIncludeTariffPlanDetails,
                                               @Field(value = "destinationCode", encoded = true) String destinationCode,
                                               @Field("deviceType") String deviceType,
                                               @Field("subscriberId") String subscriberId,
                                               @Field("password") String password,
                                               @Field("code") String code,
                                               @Field("loadCharges") boolean isLoadCharges);
}
