/*
 * Groups an Order with its list of OrderChild entries and an order type string.
 */
package com.ralreren.letsgo.data;

import java.util.ArrayList;

public class OrderWrapper {

    private Order order;
    /**
     * Null until set, and setOrderChildList keeps the caller's list reference, so later changes to
     * that list show through the getter.
     */
    private ArrayList<OrderChild> orderChildList;
    private String orderType;

    public OrderWrapper() {
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public ArrayList<OrderChild> getOrderChildList() {
        return orderChildList;
    }

    public void setOrderChildList(ArrayList<OrderChild> orderChildList) {
        this.orderChildList = orderChildList;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }


}
