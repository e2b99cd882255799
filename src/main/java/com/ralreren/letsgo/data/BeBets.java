/*
 * Read-only holder for a bet offer: the price of a single share and how many shares there are in
 * total.
 */
package com.ralreren.letsgo.data;

import java.io.Serializable;

public class BeBets implements Serializable {
    private double singlePrice;
    private int totalNumbers;

    public BeBets() {
    }

    public double getSinglePrice() {
        return singlePrice;
    }

    public int getTotalNumbers() {
        return totalNumbers;
    }
}
