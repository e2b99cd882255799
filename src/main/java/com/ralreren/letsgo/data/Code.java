/*
 * Holds only a numeric result code from a server reply.
 */
package com.ralreren.letsgo.data;

public class Code {
    private int resultCode;

    public Code() {
    }

    public int getResultCode() {
        return resultCode;
    }
}
