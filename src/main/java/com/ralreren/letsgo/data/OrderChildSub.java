/*
 * Unit price and quantity of one order item; no accessors.
 */
package com.ralreren.letsgo.data;

public class OrderChildSub {
    private double singlePrice;
    private int goodsCount;

    public OrderChildSub() {
    }
}
