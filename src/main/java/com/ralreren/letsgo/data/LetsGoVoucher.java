/*
 * Read-only, serializable voucher: its id, state, expiry time and, through the nested CardBrand,
 * the amount it is worth. CartWrapper keeps a list of these per cart line.
 */
package com.ralreren.letsgo.data;

import java.io.Serializable;

/**
 * status is "NORMAL", "USED" or "EXPIRED"; expireTime is in ms.
 */
public class LetsGoVoucher implements Serializable {
    private String cid;
    private String status;
    private long expireTime;
    private CardBrand cardBrand;

    public LetsGoVoucher() {
    }

    public String getCid() {
        return cid;
    }

    public String getStatus() {
        return status;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public CardBrand getCardBrand() {
        return cardBrand;
    }

    /**
     * Static nested, so it needs no voucher instance to be created, and Serializable so a voucher
     * holding one can be serialized.
     */
    public static class CardBrand implements Serializable {
        private double amount;

        public CardBrand() {
        }

        public double getAmount() {
            return amount;
        }
    }
}
