package com.ralreren.letsgo.data;

/**
 * tradeStatus is "NOT_PAY" or "PAY". payment is below 0 while the order is unpaid.
 */
public class Order {
    private String orderId;
    private String tradeStatus;
    private String payType;
    private double payment;
    private double totalFee;

    public Order() {
    }

    public String getOrderId() {
        return orderId;
    }

    public String getTradeStatus() {
        return tradeStatus;
    }

    public String getPayType() {
        return payType;
    }

    public double getPayment() {
        return payment;
    }

    public double getTotalFee() {
        return totalFee;
    }
}
