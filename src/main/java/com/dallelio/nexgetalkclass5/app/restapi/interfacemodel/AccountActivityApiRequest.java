/*
 * Declares one Retrofit call that posts the account-activity query to
 * my-transactions-with-password as a form-encoded body. The path is resolved against the Retrofit
 * base URL, and the reply is parsed into AccountActivityResponse.
 */
package com.dallelio.nexgetalkclass5.app.restapi.interfacemodel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AccountActivityApiRequest {

  @FormUrlEncoded
  @POST("my-transactions-with-password")
  Call<AccountActivityResponse> getAccountDetails(@Field("actionId") String actionId,
                                                  @Field("fromTime") String fromTime,
                                                  @Field("toTime") String toTime,
                                                  @Field("deviceType") String deviceType,
                                                  @Field("subscriberId") String subscriberId,
                                                  @Field("password") String password,
                                                  @Field("code") String code);
}
