package com.lansatia.common.ads;

import android.app.Activity;
import android.content.Intent;

/**
 * Fields declared in an interface are implicitly public static final, so REMOVE_ADS_KEY is one
 * shared constant for every implementation.
 */
public interface AdRemovalManager {


    final String REMOVE_ADS_KEY = "remove_ads";

    /**
     * Checks if the advert removal product is purchased.
     */
    boolean isPurchased();

    /**
     * Handles activity result for removal of adverts
     */
    boolean handleActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * If this store has a product available for purchase
     */
    boolean isAvailable();

    /**
     * Returns the product ID
     */
    String getProductId();

    /**
     * Returns the time of expiry.
     */
    long getExpiryTime();

    /**
     * Launches the purchase
     */
    void launchPurchase(Activity pActivity);

    /**
     * Checks whether this app is supported.
     */
    boolean isSupported();

}
