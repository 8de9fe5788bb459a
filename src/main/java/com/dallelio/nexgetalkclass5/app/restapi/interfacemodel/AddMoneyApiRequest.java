/*
 * Declares one Retrofit call that form-posts deviceType, subscriberId, password and code to
 * display-pin-patterns and parses the reply as AddMoneyResponse.
 */
package com.dallelio.nexgetalkclass5.app.restapi.interfacemodel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AddMoneyApiRequest {

    @FormUrlEncoded
    @POST("display-pin-patterns")
    Call<AddMoneyResponse> addMoney(@Field("deviceType") String deviceType,
          @Field("subscriberId") String subscriberId,
          @Field("password") String password,
          @Field("code") String code);
}
