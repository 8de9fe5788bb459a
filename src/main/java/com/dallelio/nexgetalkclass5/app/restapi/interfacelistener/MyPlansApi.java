/*
 * Retrofit endpoint that lists the subscriber's call packages.
 */
package com.dallelio.nexgetalkclass5.app.restapi.interfacelistener;

import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.CallPackageResponse;

import java.util.List;

import retrofit2.http.POST;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.Call;

public interface MyPlansApi {
    /**
     * Form-encoded POST to package. The packageType list is sent as one packageType field per
     * element, and Retrofit leaves out any field whose argument is null.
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

}
