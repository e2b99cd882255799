/*
 * Read-only data holder for one delivery address: receiver, phone number, region, street detail
 * and whether it is the default one. It is Serializable so it can travel whole inside
 * UserInfoWrapper, which is Serializable too.
 */
package com.ralreren.letsgo.data;

import java.io.Serializable;

/**
 * defaultAddress is "DEFAULT" or "NOT_DEFAULT".
 */
public class Address implements Serializable {
    private int addressId;
    private String receiver;
    private String phoneNumber;
    private String location;
    private String detailAddress;
    private String defaultAddress;

    public Address() {
    }

    public int getAddressId() {
        return addressId;
    }

    public String getReceiver() {
        return receiver;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getLocation() {
        return location;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public String getDefaultAddress() {
        return defaultAddress;
    }
}
