/*
 * Retrofit endpoint that posts a code as a form field to get and returns an
 * OpcodeResponseRetrofit.
 */
package com.dallelio.nexgetalkclass5.app.restapi.interfacelistener;

import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.OpcodeResponseRetrofit;

import retrofit2.http.POST;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.Call;

public interface OpcodeApi {

    @FormUrlEncoded
    @POST("get")
    Call<OpcodeResponseRetrofit> getOpcodeDetails(@Field("code") String code);

}
