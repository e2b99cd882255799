/*
 * Serializable description of one goods item, holding identifiers, prices, counts, image lists,
 * timing values and two buy flags, with a getter and setter per field and no logic or checks.
 * Primitive fields start at 0 or false, and object fields, the three lists included, start at
 * null, so callers must null-check a list before iterating it. Setters store the given list or
 * object reference directly, so later changes the caller makes to it show through the getters.
 */
package com.ralreren.letsgo.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so Java derives one from the class structure; adding, removing
 * or retyping a field changes it, and reading instances serialized before such a change then fails
 * with InvalidClassException.
 */
public class Goods implements Serializable {

    /**
     * Stored as a long like endTime; nothing here relates the two or checks their units.
     */
    private long sysTime;
    private String id;
    private String mainImg;
    /**
     * These prices, like singlePrice below, are doubles, so arithmetic on them can round: 0.1 +
     * 0.2 gives 0.30000000000000004, which matters when amounts are summed.
     */
    private double mainPrice;
    private double price;
    private double itemPrice;
    private int mainCount;
    /**
     * No check relates haveNumbers to totalNumbers; either may be set to any int, including
     * negatives.
     */
    private int haveNumbers;
    private int totalNumbers;
    private boolean itemBuy;
    private long endTime;
    private String title;
    private String subtitle;
    private String content;
    private String cid;
    private String props;
    /**
     * A String, unlike the int counts beside it, so the caller must parse it for arithmetic and
     * handle null or non-numeric text.
     */
    private String goodsCount;
    /**
     * Typed as Object, so readers must cast to the stored type; a wrong cast fails only at runtime
     * with ClassCastException.
     */
    private Object specValueMap;
    private double singlePrice;
    private int clickCount;
    private int bebetId;
    private boolean letsBuy;
    private ArrayList<String> subImgs;
    private ArrayList<String> detImgs;
    /**
     * The element type is Object, so items need casting like specValueMap, and Java serialization
     * of a Goods succeeds only if every element is itself Serializable.
     */
    private ArrayList<Object> categorySpecList;

    public Goods() {
    }

    public int getBebetId() {
        return bebetId;
    }

    public void setBebetId(int bebetId) {
        this.bebetId = bebetId;
    }

    public ArrayList<Object> getCategorySpecList() {
        return categorySpecList;
    }

    public void setCategorySpecList(ArrayList<Object> categorySpecList) {
        this.categorySpecList = categorySpecList;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public int getClickCount() {
        return clickCount;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ArrayList<String> getDetImgs() {
        return detImgs;
    }

    public void setDetImgs(ArrayList<String> detImgs) {
        this.detImgs = detImgs;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getGoodsCount() {
        return goodsCount;
    }

    public void setGoodsCount(String goodsCount) {
        this.goodsCount = goodsCount;
    }

    public int getHaveNumbers() {
        return haveNumbers;
    }

    public void setHaveNumbers(int haveNumbers) {
        this.haveNumbers = haveNumbers;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isItemBuy() {
        return itemBuy;
    }

    public void setItemBuy(boolean itemBuy) {
        this.itemBuy = itemBuy;
    }

    public double getItemPrice() {
        return itemPrice;
    }

    public void setItemPrice(double itemPrice) {
        this.itemPrice = itemPrice;
    }

    public boolean isLetsBuy() {
        return letsBuy;
    }

    public void setLetsBuy(boolean letsBuy) {
        this.letsBuy = letsBuy;
    }

    public int getMainCount() {
        return mainCount;
    }

    public void setMainCount(int mainCount) {
        this.mainCount = mainCount;
    }

    public String getMainImg() {
        return mainImg;
    }

    public void setMainImg(String mainImg) {
        this.mainImg = mainImg;
    }

    public double getMainPrice() {
        return mainPrice;
    }

    public void setMainPrice(double mainPrice) {
        this.mainPrice = mainPrice;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getProps() {
        return props;
    }

    public void setProps(String props) {
        this.props = props;
    }

    public double getSinglePrice() {
        return singlePrice;
    }

    public void setSinglePrice(double singlePrice) {
        this.singlePrice = singlePrice;
    }

    public Object getSpecValueMap() {
        return specValueMap;
    }

    public void setSpecValueMap(Object specValueMap) {
        this.specValueMap = specValueMap;
    }

    public ArrayList<String> getSubImgs() {
        return subImgs;
    }

    public void setSubImgs(ArrayList<String> subImgs) {
        this.subImgs = subImgs;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public long getSysTime() {
        return sysTime;
    }

    public void setSysTime(long sysTime) {
        this.sysTime = sysTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTotalNumbers() {
        return totalNumbers;
    }

    public void setTotalNumbers(int totalNumbers) {
        this.totalNumbers = totalNumbers;
    }
}
