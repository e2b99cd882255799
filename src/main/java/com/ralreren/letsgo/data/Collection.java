/*
 * Pairs a user id with a goods id under a collection id.
 */
package com.ralreren.letsgo.data;

public class Collection {
    private int collectionId;
    private String userId;
    private String goodsId;

    public Collection() {
    }
}
