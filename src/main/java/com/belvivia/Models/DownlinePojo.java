/*
 * Holds a downline retailer's name and mobile number as plain strings, with no checks on either.
 */
package com.belvivia.Models;

/**
 * A retailer in the caller's downline.
 */
public class DownlinePojo {
    private String name, mobile;

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
