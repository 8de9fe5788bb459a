/*
 * Declares the Retrofit call that posts a package action to the package path as a form-encoded
 * body and parses the reply into ActivatePackageResponse. GetDataFromApplication declares an
 * identical activatePackage.
 */
package com.dallelio.nexgetalkclass5.app.restapi.interfacemodel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ActivatePackageApiRequest {

    /**
     * The three int arguments are written as decimal text, for example a mode of 1 becomes mode=1,
     * and any String argument passed as null is left out of the body.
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
}
