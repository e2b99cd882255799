/*
 * Mutable holder pairing an Address with an int result code, filled through setters after the
 * no-argument constructor.
 */
package com.ralreren.letsgo.data;

public class AddressWrapper {
    private Address address;
    /**
     * Defaults to 0 until set.
     */
    private int resultCode;

    public AddressWrapper() {
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

}
