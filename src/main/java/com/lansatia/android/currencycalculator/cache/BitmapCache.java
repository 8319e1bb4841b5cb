/*
 * Contract for a bitmap cache: put stores an image under its URL, get looks it up.
 */
package com.lansatia.android.currencycalculator.cache;

import android.graphics.Bitmap;

public interface BitmapCache {

    void put(String url, Bitmap bitmap);

    Bitmap get(String url);
}
