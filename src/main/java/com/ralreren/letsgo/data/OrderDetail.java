/*
 * Detail record combining a Goods item, an OrderDetailOrderChild record, an int card count and a
 * String code, all filled through setters after the no-argument constructor.
 */
package com.ralreren.letsgo.data;

public class OrderDetail {
    private int letsCardCount;
    /**
     * Held as a String, so leading zeros in a code are kept exactly as given; null until set.
     */
    private String winCode;
    private Goods goods;
    private OrderDetailOrderChild orderChild;

    public OrderDetail() {
    }

    public int getLetsCardCount() {
        return letsCardCount;
    }

    public void setLetsCardCount(int letsCardCount) {
        this.letsCardCount = letsCardCount;
    }

    public String getWinCode() {
        return winCode;
    }

    public void setWinCode(String winCode) {
        this.winCode = winCode;
    }

    public Goods getGoods() {
        return goods;
    }

    public void setGoods(Goods goods) {
        this.goods = goods;
    }

    public OrderDetailOrderChild getOrderChild() {
        return orderChild;
    }

    public void setOrderChild(OrderDetailOrderChild orderChild) {
        this.orderChild = orderChild;
    }
}
