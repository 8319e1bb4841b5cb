/*
 * Parses one product listing from a JSON string into fields and keeps the raw text for toString.
 */
package com.lansatia.common.ads;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents an In-app product's listing details.
 */
public class SkuDetails {
    String itemType;
    String productId;
    String type;
    String price;
    String title;
    String description;
    String json;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        // Defaults the item type to inapp.
        this("inapp", jsonSkuDetails);
    }

    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        // itemType comes from the caller and is separate from the type field read from the JSON.
        this.itemType = itemType;
        json = jsonSkuDetails;
        // Malformed JSON makes this throw JSONException; optString turns any missing field into an
        // empty string instead of null.
        JSONObject o = new JSONObject(json);
        productId = o.optString("productId");
        type = o.optString("type");
        price = o.optString("price");
        title = o.optString("title");
        description = o.optString("description");
    }

    public String getProductId() { return productId; }
    public String getType() { return type; }
    public String getPrice() { return price; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
