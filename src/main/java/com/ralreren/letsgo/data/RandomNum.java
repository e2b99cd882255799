/*
 * Result code and reason from a server reply, plus a list of codes that has no getter here.
 */
package com.ralreren.letsgo.data;

import java.util.ArrayList;

public class RandomNum {
    private int resultCode;
    private String reason;
    private ArrayList<RandomNumCodeList> randomNumCodeList;

    public RandomNum() {
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getReason() {
        return reason;
    }
}
