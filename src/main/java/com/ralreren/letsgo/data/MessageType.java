/*
 * One message category for a list row: numeric type, display name, icon string, summary text and
 * how many of its messages are unread.
 */
package com.ralreren.letsgo.data;

public class MessageType {
    private int type;
    private String name;
    private String icon;
    private String info;
    private int unReadNum;

    public MessageType() {
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getInfo() {
        return info;
    }

    public int getUnReadNum() {
        return unReadNum;
    }
}
