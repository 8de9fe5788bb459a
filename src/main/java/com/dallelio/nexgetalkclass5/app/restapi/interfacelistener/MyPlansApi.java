package com.dallelio.nexgetalkclass5.app.restapi.interfacelistener;

import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.CallPackageResponse;

import java.util.List;

import l.a0.e_2;
import l.a0.q;
import l.d_2;

public interface MyPlansApi {
    /**
     * Annotation names must match the server's parameter names exactly. packageType takes a list
     * of values rather than one.
     */
    @e_2("package")
    d_2<CallPackageResponse> mypackage(@q("actionId") String actionId,
                                       @q("packageType") List<String> packageType,
                                       @q("deviceType") String deviceType,
                                       @q("subscriberId") String subscriberId,
                                       @q("password") String password,
                                       @q("code") String code,
                                       @q("showOnly") String showOnly);

}
