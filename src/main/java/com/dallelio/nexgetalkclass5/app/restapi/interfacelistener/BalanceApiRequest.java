package com.dallelio.nexgetalkclass5.app.restapi.interfacelistener;

import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.BalanceSuccessResponseObject;

import l.a0.e_2;
import l.a0.q;
import l.d_2;

public interface BalanceApiRequest {
    /**
     * Each argument is sent under the name in its annotation, so those names must match the
     * server's. The password is sent along with the others.
     */
    @e_2("get-balance-with-password")
    d_2<BalanceSuccessResponseObject> getBalance(@q("subscriberId") String subscriberId,
                                                                   @q("password") String password,
                                                                   @q("switchName") String switchName,
                                                                   @q("code") String code);
}
