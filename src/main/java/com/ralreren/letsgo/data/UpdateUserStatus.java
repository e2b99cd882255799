/*
 * Reply to a user profile update: a status code and a message.
 */
package com.ralreren.letsgo.data;

public class UpdateUserStatus {
    private int code;
    private String message;

    public UpdateUserStatus() {
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
