/*
 * Holds one message count read from a server reply.
 */
package com.ralreren.letsgo.data;

public class MessageCount {
    private int count;

    public MessageCount() {
    }

    public int getCount() {
        return count;
    }
}
