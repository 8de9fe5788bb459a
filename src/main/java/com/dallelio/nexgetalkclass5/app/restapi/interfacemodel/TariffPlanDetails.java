package com.dallelio.nexgetalkclass5.app.restapi.interfacemodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Tariff of a destination: three description lines, the top-up denominations and the rate per
 * category. addressRuleDetails must stay a mutable list, a header row is inserted at its start.
 */
public class TariffPlanDetails {

    @SerializedName("tariffPlanDescription")
    @Expose
    private List<String> tariffPlanDescription;

    @SerializedName("tariffPlanDenomination")
    @Expose
    private List<TariffPlanDenomination> tariffPlanDenomination;

    @SerializedName("addressRuleDetails")
    @Expose
    private List<AddressRuleDetail> addressRuleDetails;

    public List<String> getTariffPlanDescription() {
        return tariffPlanDescription;
    }

    public List<TariffPlanDenomination> getTariffPlanDenomination() {
        return tariffPlanDenomination;
    }

    public List<AddressRuleDetail> getAddressRuleDetails() {
        return addressRuleDetails;
    }

    public void setAddressRuleDetails(List<AddressRuleDetail> addressRuleDetails) {
        this.addressRuleDetails = addressRuleDetails;
    }
}
