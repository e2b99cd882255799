/*
 * Holder pairing a Collection with a Goods item; both references start null and are assigned only
 * through the setters, with no validation.
 */
package com.ralreren.letsgo.data;

public class CollectionWrapper {

    private Collection collection;
    private Goods goods;

    public CollectionWrapper() {
    }

    public Collection getCollection() {
        return collection;
    }

    public void setCollection(Collection collection) {
        this.collection = collection;
    }

    public Goods getGoods() {
        return goods;
    }

    public void setGoods(Goods goods) {
        this.goods = goods;
    }
}
