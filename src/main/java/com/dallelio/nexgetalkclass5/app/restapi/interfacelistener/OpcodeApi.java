package com.dallelio.nexgetalkclass5.app.restapi.interfacelistener;

import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.OpcodeResponseRetrofit;

import l.a0.e_2;
import l.a0.q;
import l.d_2;

public interface OpcodeApi {

    /**
     * Fetches details for one code from the relative path "get".
     */
    @e_2("get")
    d_2<OpcodeResponseRetrofit> getOpcodeDetails(@q("code") String code);

}
