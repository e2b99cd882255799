/*
 * Holder joining a Goods item, a BeBets record and a buy count.
 */
package com.ralreren.letsgo.data;

public class GoodsWrapper {
    private BeBets beBet;
    private Goods goods;
    /**
     * Starts at -1 rather than 0, so a count that was never set differs from an explicit count of
     * zero.
     */
    private int buyCount = -1;

    public GoodsWrapper() {
    }

    public BeBets getBeBet() {
        return beBet;
    }

    public void setBeBet(BeBets beBet) {
        this.beBet = beBet;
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
}
