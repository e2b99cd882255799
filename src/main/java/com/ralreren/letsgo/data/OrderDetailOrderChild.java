/*
 * Read-only unit price and quantity of one item in an order's details.
 */
package com.ralreren.letsgo.data;

public class OrderDetailOrderChild {
    private double singlePrice;
    private int goodsCount;

    public OrderDetailOrderChild() {
    }

    public double getSinglePrice() {
        return singlePrice;
    }

    public int getGoodsCount() {
        return goodsCount;
    }
}
