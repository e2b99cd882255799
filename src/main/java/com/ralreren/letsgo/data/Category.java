/*
 * One category node with its id, name and logo image, plus a check flag the client toggles;
 * FragmentCategory lists both category levels with it.
 */
package com.ralreren.letsgo.data;

public class Category {
    private String cid;
    private String name;
    private String imgLogo;
    private boolean check;

    public Category() {
    }

    public String getCid() {
        return cid;
    }

    public String getName() {
        return name;
    }

    public String getImgLogo() {
        return imgLogo;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
