/*
 * Read-only bundle of one order, its delivery address and its detail items; each field stays null
 * unless filled in.
 */
package com.ralreren.letsgo.data;

import java.util.ArrayList;

public class OrderDetailWrapper {
    private Order order;
    private Address address;
    private ArrayList<OrderDetail> orderDetail;

    public OrderDetailWrapper() {
    }

    public Order getOrder() {
        return order;
    }

    public Address getAddress() {
        return address;
    }

    public ArrayList<OrderDetail> getOrderDetail() {
        return orderDetail;
    }
}
