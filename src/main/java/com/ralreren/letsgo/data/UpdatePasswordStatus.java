/*
 * Password change reply: a result code and an error text.
 */
package com.ralreren.letsgo.data;

public class UpdatePasswordStatus {
    private int resultCode;
    private String error;

    public UpdatePasswordStatus() {
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getError() {
        return error;
    }
}
