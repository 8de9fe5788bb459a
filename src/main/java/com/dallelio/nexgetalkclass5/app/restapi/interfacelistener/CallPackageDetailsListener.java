/*
 * Callback contract for one destination's package details, split by whether packages exist, with
 * two separate failure paths.
 */
package com.dallelio.nexgetalkclass5.app.restapi.interfacelistener;

import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.ChargeDetail;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.RecordResponse;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.TariffPlanDetails;

import java.util.List;

/**
 * Packages and tariff of one destination country. Without packages only the tariff arrives,
 * through getCallPackageDetailsTariffPlanDetails.
 */
public interface CallPackageDetailsListener {
    /**
     * The tariff plan arrives with both package lists, so this single callback carries everything
     * known for the destination.
     */
    void getCallPackageDetailsSuccessResponse(List<ChargeDetail> chargeDetails, List<RecordResponse> recordResponses, TariffPlanDetails tariffPlanDetails);
    void getCallPackageDetailsTariffPlanDetails(TariffPlanDetails tariffPlanDetails);
    void getCallPackageDetailsFailureResponse(String message, String status);
    /**
     * Takes the raw Throwable, while the other failure path gets the server's message and status
     * as text.
     */
    void getCallPackageDetailsFailureException(Throwable throwable);
}
