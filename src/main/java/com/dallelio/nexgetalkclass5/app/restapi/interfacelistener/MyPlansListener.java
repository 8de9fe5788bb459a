package com.dallelio.nexgetalkclass5.app.restapi.interfacelistener;

import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.RecordResponse;

import java.util.ArrayList;

/**
 * Packages the subscriber holds, with the days and free minutes left.
 */
public interface MyPlansListener {
    void getMyPlansSuccessResponse(ArrayList<RecordResponse> recordResponses);
    void getMyPlansFailureResponse(String message, int statusCode);
    void getMyPlansFailureException(String message, int statusCode);
}
