/*
 * Retrofit endpoint that fetches the subscriber's balance.
 */
package com.dallelio.nexgetalkclass5.app.restapi.interfacelistener;

import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.BalanceSuccessResponseObject;

import retrofit2.http.POST;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.Call;

public interface BalanceApiRequest {
    /**
     * Form-encoded POST to get-balance-with-password, relative to the base URL, with the four
     * arguments sent as the fields subscriberId, password, switchName and code; the reply becomes
     * a BalanceSuccessResponseObject.
     */
    @FormUrlEncoded
    @POST("get-balance-with-password")
    Call<BalanceSuccessResponseObject> getBalance(@Field("subscriberId") String subscriberId,
                                                                   @Field("password") String password,
                                                                   @Field("switchName") String switchName,
                                                                   @Field("code") String code);
}
