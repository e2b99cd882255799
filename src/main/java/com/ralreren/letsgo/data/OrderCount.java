/*
 * Five independent int counters over orders, grouped so one object carries them together; each
 * defaults to 0 and is set through its own setter.
 */
package com.ralreren.letsgo.data;

public class OrderCount {
    /**
     * No sum or consistency between these counters is enforced here; each is stored exactly as
     * given, negative values included.
     */
    private int buyCount;
    private int notPayCount;
    private int notWinCount;
    private int toBeCount;
    private int winCount;

    public OrderCount() {
    }

    public int getBuyCount() {
        return buyCount;
    }

    public void setBuyCount(int buyCount) {
        this.buyCount = buyCount;
    }

    public int getNotPayCount() {
        return notPayCount;
    }

    public void setNotPayCount(int notPayCount) {
        this.notPayCount = notPayCount;
    }

    public int getNotWinCount() {
        return notWinCount;
    }

    public void setNotWinCount(int notWinCount) {
        this.notWinCount = notWinCount;
    }

    public int getToBeCount() {
        return toBeCount;
    }

    public void setToBeCount(int toBeCount) {
        this.toBeCount = toBeCount;
    }

    public int getWinCount() {
        return winCount;
    }

    public void setWinCount(int winCount) {
        this.winCount = winCount;
    }
}
