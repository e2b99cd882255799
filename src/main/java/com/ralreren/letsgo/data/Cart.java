/*
 * Mutable, serializable record of one cart line: which bet it belongs to, how many units, the
 * purchase mode and the unit price. Setters on every field let the client build or adjust a line
 * before sending it.
 */
package com.ralreren.letsgo.data;

import java.io.Serializable;

/**
 * shopType is "Lets_Go" or "Full_Payment". A detailId below 0 marks an item that is not in the
 * server cart.
 */
public class Cart implements Serializable {
    private int detailId;
    /**
     * Held as a string, unlike detailId, so compare it with equals rather than ==.
     */
    private String beBetsId;
    private int goodsCount;
    private String shopType;
    /**
     * A double, so sums of prices can carry rounding error: 0.1 + 0.2 gives 0.30000000000000004,
     * which matters when totals are shown.
     */
    private double singlePrice;

    public Cart() {
    }

    public int getDetailId() {
        return detailId;
    }

    public void setDetailId(int detailId) {
        this.detailId = detailId;
    }

    public String getBeBetsId() {
        return beBetsId;
    }

    public void setBeBetsId(String beBetsId) {
        this.beBetsId = beBetsId;
    }

    public int getGoodsCount() {
        return goodsCount;
    }

    public void setGoodsCount(int goodsCount) {
        this.goodsCount = goodsCount;
    }

    public String getShopType() {
        return shopType;
    }

    public void setShopType(String shopType) {
        this.shopType = shopType;
    }

    public double getSinglePrice() {
        return singlePrice;
    }

    public void setSinglePrice(double singlePrice) {
        this.singlePrice = singlePrice;
    }
}
