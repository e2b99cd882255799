/*
 * Registration reply: a status code, a message and the user id of the new account.
 */
package com.ralreren.letsgo.data;

public class RegisterStatus {
    private int code;
    private String message;
    private String userId;

    public RegisterStatus() {
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getUserId() {
        return userId;
    }
}
