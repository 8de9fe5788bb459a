/*
 * Callback contract for the top-up amounts request; a success delivers the amount records together
 * with their currency details.
 */
package com.dallelio.nexgetalkclass5.app.restapi.interfacelistener;

import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.AddMoneyCurrencyDetailsResponse;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.AddMoneyRecordResponse;

import java.util.List;

/**
 * Top-up amounts offered to the subscriber (display-pin-patterns).
 */
public interface AddMoneyListener {
    void addMoneySuccessfullResponse(List<AddMoneyRecordResponse> addMoneyRecordResponses, AddMoneyCurrencyDetailsResponse currencyDetails);
    void addMoneyFailureResponse(Boolean failure);
    /**
     * A network failure carries status text and a numeric code, while addMoneyFailureResponse gets
     * only a flag.
     */
    void addMoneyNetworkFailureResponse(String status, int statusCode);
}
