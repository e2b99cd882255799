/*
 * Reply to a verification code request: a status code and a message.
 */
package com.ralreren.letsgo.data;

public class VerifyCodeStatus {
    private int code;
    private String message;

    public VerifyCodeStatus() {
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
