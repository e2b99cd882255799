/*
 * Holds a single pair of String values, a child id and a random number, each null until its setter
 * runs; no collection is kept here.
 */
package com.ralreren.letsgo.data;

public class RandomNumCodeList {
    private String childId;
    private String randomNum;

    public RandomNumCodeList() {
    }

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public String getRandomNum() {
        return randomNum;
    }

    public void setRandomNum(String randomNum) {
        this.randomNum = randomNum;
    }

}
