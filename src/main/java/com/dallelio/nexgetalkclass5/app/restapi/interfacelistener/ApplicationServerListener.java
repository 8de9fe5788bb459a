/*
 * Callback contract for two server requests, fund transfer and PIN recharge. Each request reports
 * success, a server failure or a JSON parse error through its own method, and network errors for
 * either request go to one shared errorListener.
 */
package com.dallelio.nexgetalkclass5.app.restapi.interfacelistener;

import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.DefaultFailureResponseClass;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.RechargePinSuccessObject;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.TransferfundSuccessObject;

import com.android.volley.VolleyError;

import org.json.JSONException;

public interface ApplicationServerListener {

    public void getTranserFundSuccessResponse(TransferfundSuccessObject success);
    public void getTranserFundFailureResponse(DefaultFailureResponseClass failure);
    public void getTranserFundJsonException(JSONException exception);

    public void getRechargePinSuccessResponse(RechargePinSuccessObject success);
    public void getRechargePinFailureResponse(DefaultFailureResponseClass failure);
    public void getRechargePinJsonException(JSONException exception);

    /**
     * Shared by both requests; the message string and the VolleyError are all the implementer
     * receives.
     */
    public void errorListener(String errResponseMessage, VolleyError error);

}
