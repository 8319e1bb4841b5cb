/*
 * Holds the listing details and purchases returned by an inventory query, each in a HashMap keyed
 * by product id. Package code fills it through addSkuDetails and addPurchase, and callers look
 * entries up by sku, getting null when nothing is stored.
 */
package com.lansatia.common.ads;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Inventory {
    /**
     * Keyed by each listing's getProductId, so a later listing with the same id replaces the
     * earlier one.
     */
    Map<String,SkuDetails> skuDetailsMap = new HashMap<>();
    /**
     * Keyed by each purchase's getSku; adding a second purchase of the same sku replaces the
     * first.
     */
    Map<String,Purchase> purchaseMap = new HashMap<>();

    Inventory() { }

    /** Returns the listing details for an in-app product. */
    public SkuDetails getSkuDetails(String sku) {
        return skuDetailsMap.get(sku);
    }

    /** Returns purchase information for a given product, or null if there is no purchase. */
    public Purchase getPurchase(String sku) {
        return purchaseMap.get(sku);
    }

    /** Returns whether or not there exists a purchase of the given product. */
    public boolean hasPurchase(String sku) {
        return purchaseMap.containsKey(sku);
    }

    /** Return whether or not details about the requested product are available. */
    public boolean hasSkuDetails(String sku) {
        return skuDetailsMap.containsKey(sku);
    }

    /**
     * Erase a purchase (locally) from the inventory, if it is there.
     * This just updates internal state on the client side.
     */
    public void removePurchase(String sku) {
        // Does nothing when the sku is absent.
        if (purchaseMap.containsKey(sku)) purchaseMap.remove(sku);
    }

    /** Returns a list of all owned product IDs. */
    List<String> getPurchasedSkus() {
        // Returns a new list, so changing it leaves the map untouched; its order follows the
        // HashMap and is not fixed.
        return new ArrayList<>(purchaseMap.keySet());
    }

    /** Returns a list of all owned product IDs of a given type */
    List<String> getSkusByType(String itemType) {
        List<String> result = new ArrayList<>();
        for (Purchase p : purchaseMap.values()) {
            // Item types are compared with equals, so the match is exact and case-sensitive.
            if (p.getItemType().equals(itemType)) result.add(p.getSku());
        }
        return result;
    }

    /** Returns a list of all purchases. */
    List<Purchase> getAllPurchases() {
        return new ArrayList<>(purchaseMap.values());
    }

    void addSkuDetails(SkuDetails d) {
        skuDetailsMap.put(d.getProductId(), d);
    }

    void addPurchase(Purchase p) {
        purchaseMap.put(p.getSku(), p);
    }
}
