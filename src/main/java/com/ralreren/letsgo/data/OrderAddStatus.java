/*
 * Result of creating an order: a result code, the new order's id and the bill total as a whole
 * number.
 */
package com.ralreren.letsgo.data;

/**
 * billTotalFee is in fen.
 */
public class OrderAddStatus {
    private int resultCode;
    private String orderId;
    private int billTotalFee;

    public OrderAddStatus() {
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getBillTotalFee() {
        return billTotalFee;
    }
}
