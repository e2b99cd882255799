/*
 * Mutable pair of a collection id and a result code, both ints that stay 0 until their setters
 * run.
 */
package com.ralreren.letsgo.data;

public class CollectionExistStatus {
    private int collectionId;
    /**
     * Set independently of collectionId; nothing here ties the two values together.
     */
    private int resultCode;

    public CollectionExistStatus() {
    }

    public int getCollectionId() {
        return collectionId;
    }

    public void setCollectionId(int collectionId) {
        this.collectionId = collectionId;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
}
