/*
 * Callback contract for a call-detail-record request: success, server failure, JSON parse error,
 * an empty result and network error each have their own method.
 */
package com.dallelio.nexgetalkclass5.app.restapi.interfacelistener;

import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.CdrSuccessResponse;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.DefaultFailureResponseClass;

import com.android.volley.VolleyError;

import org.json.JSONException;

public interface CallDetailRecordsListener {
    public void getCDRSuccess(CdrSuccessResponse callDetailRecordsModel);
    public void getCDRFailureResponse(DefaultFailureResponseClass failure);
    public void getCdrJsonException(JSONException exception);
    /**
     * An empty result comes through its own callback but is carried in the failure-response type.
     */
    public void getNoRecords(DefaultFailureResponseClass success);
    public void errorListener(String errResponseMessage, VolleyError error);
}
