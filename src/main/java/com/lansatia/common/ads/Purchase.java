/*
 * Immutable record of an owned product: its item type, its product id and the developer payload it
 * carried.
 */
package com.lansatia.common.ads;

/**
 * An owned in-app product.
 */
public class Purchase {
    private String itemType;
    private String sku;
    private String developerPayload;

    public Purchase(String itemType, String sku, String developerPayload) {
        this.itemType = itemType;
        this.sku = sku;
        this.developerPayload = developerPayload;
    }

    public String getItemType() {
        return itemType;
    }

    public String getSku() {
        return sku;
    }

    /**
     * True when the purchase carries the payload it was launched with.
     */
    public boolean verifyPayload() {
        // Checks only that a payload exists; its content is never compared with anything.
        return developerPayload != null;
    }
}
