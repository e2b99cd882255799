/*
 * Mutable, serializable description of a bill to pay: its number, title and total, plus a string
 * map that can only be read.
 */
package com.ralreren.letsgo.data.extra;

import java.io.Serializable;
import java.util.Map;

/**
 * billTotalFee is in fen. optional stays null.
 */
public class BillDetail implements Serializable {
    private String billNum;
    private String billTitle;
    /**
     * An int, so an amount in yuan must be converted first: 12.50 becomes 1250; fractions of a fen
     * cannot be stored.
     */
    private int billTotalFee;
    private Map<String, String> optional;

    public BillDetail() {
    }

    public String getBillNum() {
        return billNum;
    }

    public void setBillNum(String billNum) {
        this.billNum = billNum;
    }

    public String getBillTitle() {
        return billTitle;
    }

    public void setBillTitle(String billTitle) {
        this.billTitle = billTitle;
    }

    public int getBillTotalFee() {
        return billTotalFee;
    }

    public void setBillTotalFee(int billTotalFee) {
        this.billTotalFee = billTotalFee;
    }

    public Map<String, String> getOptional() {
        return optional;
    }
}
