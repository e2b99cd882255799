package com.ralreren.letsgo.data;

/**
 * successful is true when the name or mobile is free; when it is taken, userId is its owner.
 */
public class ValidateStatus {
    private int code;
    private boolean successful;
    private String userId;

    public ValidateStatus() {
    }

    public int getCode() {
        return code;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public String getUserId() {
        return userId;
    }
}
