/*
 * One message: its id, its date and time held as a string, and its text.
 */
package com.ralreren.letsgo.data;

public class Message {
    private String id;
    private String dateTime;
    private String text;

    public Message() {
    }

    public String getId() {
        return id;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getText() {
        return text;
    }
}
