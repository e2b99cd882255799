/*
 * Serializable bundle of a Goods item, its BeBets record and a purchase count, built empty and
 * filled through setters.
 */
package com.ralreren.letsgo.data;

import java.io.Serializable;

public class BetsList implements Serializable {
    /**
     * Plain int with no range check; stays 0 until setBuyCount is called.
     */
    private int buyCount;
    private Goods goods;
    private BeBets beBets;

    public BetsList() {
    }

    public int getBuyCount() {
        return buyCount;
    }

    public void setBuyCount(int buyCount) {
        this.buyCount = buyCount;
    }

    public Goods getGoods() {
        return goods;
    }

    public void setGoods(Goods goods) {
        this.goods = goods;
    }

    public BeBets getBeBets() {
        return beBets;
    }

    public void setBeBets(BeBets beBets) {
        this.beBets = beBets;
    }
}
