/*
 * Declares one Retrofit call for the package path that mirrors
 * GetDataFromApplication.callPackageDetails field for field. It adds an Accept: application/json
 * request header and parses the reply into CallPackageResponse.
 */
package com.dallelio.nexgetalkclass5.app.restapi.interfacemodel;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface InternationalCallingApiRequest {

    /**
     * packageType is sent as one key per list element and the two booleans as true or false text.
     * destinationCode goes out without percent-encoding, so the caller must encode any reserved
     * characters in it beforehand.
     */
    @FormUrlEncoded
    @POST("package")
    @Headers("Accept: application/json")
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
