/*
 * Holds one recharge plan; the setters fill it and TariffPlanAdapter reads the amount, talktime,
 * validity and descriptions to show a row.
 */
package com.belvivia.Models;

/**
 * One plan of the recharge-plan API.
 */
public class TariffPlanList {
    private int id;
    /**
     * Strings are shown as given: TariffPlanAdapter puts "Rs " before the amount and labels before
     * the talktime and validity, and a null becomes "null" in those texts.
     */
    private String operatorID, circleId, rechargeAmount, rechargeTalktime, rechargeValidity, rechargeShortDesc,
            rechargeLongDesc, rechargeType;

    public void setId(int id) {
        this.id = id;
    }

    public void setOperatorID(String operatorID) {
        this.operatorID = operatorID;
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    /**
     * The value MainActivity finally shows after "Selected plan: Rs ".
     */
    public String getRechargeAmount() {
        return rechargeAmount;
    }

    public void setRechargeAmount(String rechargeAmount) {
        this.rechargeAmount = rechargeAmount;
    }

    public String getRechargeTalktime() {
        return rechargeTalktime;
    }

    public void setRechargeTalktime(String rechargeTalktime) {
        this.rechargeTalktime = rechargeTalktime;
    }

    public String getRechargeValidity() {
        return rechargeValidity;
    }

    public void setRechargeValidity(String rechargeValidity) {
        this.rechargeValidity = rechargeValidity;
    }

    public String getRechargeShortDesc() {
        return rechargeShortDesc;
    }

    public void setRechargeShortDesc(String rechargeShortDesc) {
        this.rechargeShortDesc = rechargeShortDesc;
    }

    public String getRechargeLongDesc() {
        return rechargeLongDesc;
    }

    public void setRechargeLongDesc(String rechargeLongDesc) {
        this.rechargeLongDesc = rechargeLongDesc;
    }

    public void setRechargeType(String rechargeType) {
        this.rechargeType = rechargeType;
    }
}
