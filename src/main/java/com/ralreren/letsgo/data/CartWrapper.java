/*
 * Pairs a cart line with its goods, the server's end and system times and the remainder, plus
 * client-side selection state, for one row of the cart list. It is Serializable so FragmentCart
 * can put a list of selected wrappers in a Bundle for order confirmation.
 */
package com.ralreren.letsgo.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * voucherList and check are client state: the vouchers chosen for this line and whether the line
 * is selected.
 */
public class CartWrapper implements Serializable {
    private Cart cart;
    private Goods goods;
    private long endTime;
    private long sysTime;
    private int remainder;
    /**
     * Starts empty rather than null; the getter hands out this same list, so changes callers make
     * stay on the wrapper.
     */
    private ArrayList<LetsGoVoucher> voucherList = new ArrayList<>();
    private boolean check;

    public CartWrapper() {
    }

    public Cart getCart() {
        return cart;
    }

    public void setCart(Cart cart) {
        this.cart = cart;
    }

    public Goods getGoods() {
        return goods;
    }

    public void setGoods(Goods goods) {
        this.goods = goods;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getSysTime() {
        return sysTime;
    }

    public int getRemainder() {
        return remainder;
    }

    public ArrayList<LetsGoVoucher> getVoucherList() {
        return voucherList;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
