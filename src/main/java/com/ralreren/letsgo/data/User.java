/*
 * Serializable user record with id, name and mobile number; only the name can be changed once the
 * object exists.
 */
package com.ralreren.letsgo.data;

import java.io.Serializable;

public class User implements Serializable {
    private String userId;
    private String userName;
    private String mobile;

    public User() {
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMobile() {
        return mobile;
    }
}
