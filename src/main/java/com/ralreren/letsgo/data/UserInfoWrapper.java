/*
 * Serializable bundle of a user, that user's address and the registration time, which is kept as a
 * string.
 */
package com.ralreren.letsgo.data;

import java.io.Serializable;

public class UserInfoWrapper implements Serializable {
    private User user;
    private Address address;
    private String registerTime;

    public UserInfoWrapper() {
    }

    public User getUser() {
        return user;
    }

    public Address getAddress() {
        return address;
    }

    public String getRegisterTime() {
        return registerTime;
    }
}
