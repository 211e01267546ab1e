/*
 * Carries the text of one fund request as strings, filled through the setters and read by
 * FundRequestListAdapter, which puts each value on screen as it is.
 */
package com.belvivia.Models;

/**
 * One fund request of the history screen.
 */
public class FundRequestHistoryList {
    /**
     * All fields start null and no setter checks its value, so a field never set reaches the
     * adapter as null; amount and the bank names are kept as text, not numbers.
     */
    private String paymentMode, amount, chequeOrDDNumber, dateTime, remark, requestStatus, fromBankName, toBankName;

    public String getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getChequeOrDDNumber() {
        return chequeOrDDNumber;
    }

    public void setChequeOrDDNumber(String chequeOrDDNumber) {
        this.chequeOrDDNumber = chequeOrDDNumber;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRequestStatus() {
        return requestStatus;
    }

    public void setRequestStatus(String requestStatus) {
        this.requestStatus = requestStatus;
    }

    /**
     * Read together with getToBankName into one "From ... to ..." line of the row.
     */
    public String getFromBankName() {
        return fromBankName;
    }

    public void setFromBankName(String fromBankName) {
        this.fromBankName = fromBankName;
    }

    public String getToBankName() {
        return toBankName;
    }

    public void setToBankName(String toBankName) {
        this.toBankName = toBankName;
    }
}
