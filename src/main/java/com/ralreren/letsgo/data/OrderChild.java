/*
 * Pairs a Goods item with an OrderChildSub record; both references stay null until set, and the
 * class adds no behavior beyond its accessors.
 */
package com.ralreren.letsgo.data;

public class OrderChild {

    private Goods goods;
    private OrderChildSub orderChild;

    public OrderChild() {
    }

    public Goods getGoods() {
        return goods;
    }

    public void setGoods(Goods goods) {
        this.goods = goods;
    }

    public OrderChildSub getOrderChild() {
        return orderChild;
    }

    public void setOrderChild(OrderChildSub orderChild) {
        this.orderChild = orderChild;
    }



}
