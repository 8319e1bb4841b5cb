/*
 * An image view that shows a country flag chosen by currency code. setFlag loads a drawable
 * resource directly. setFlagCache decodes a bitmap instead: on Honeycomb and later it decodes into
 * one reusable bitmap set up by configureDecoder, and on older platforms it goes through a shared
 * BitmapCache keyed by symbol. resolveFlagResId turns a code into a drawable id.
 */
package com.lansatia.android.currencycalculator.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lansatia.android.currencycalculator.R;
import com.lansatia.android.currencycalculator.cache.BitmapCache;

import java.util.Locale;

public class FlagView extends ImageView {
    private BitmapCache imageManager;
    private Bitmap cachedBitmap;
    private Options decodeOptions;
    private final static String emptyKey = null;

    public FlagView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        configureDecoder();
    }
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void configureDecoder() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            //Prepare bitmap options
            decodeOptions = new Options();
            decodeOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(getResources(), R.drawable.flag_ag, decodeOptions);
            cachedBitmap = Bitmap.createBitmap(decodeOptions.outWidth, decodeOptions.outHeight, Bitmap.Config.ARGB_8888);
            decodeOptions.inJustDecodeBounds = false;
            decodeOptions.inBitmap = cachedBitmap;
            decodeOptions.inSampleSize = 1;
        }
    }
    
    public void setImageManager(final BitmapCache cache) {        
        imageManager = cache;
    }

    public void setFlag(final String symbol) {
        final int id = resolveFlagResId(getContext(), symbol);
        if (id != 0)
            setImageResource(id);
        else
            setImageDrawable(null);
    }

    public void setFlagCache(final String symbol) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            final int id = resolveFlagResId(getContext(), symbol);
            // Because decodes reuse one bitmap, each view holds a single flag at a time; a missing
            // resource shows nothing.
            cachedBitmap = id > 0 ? BitmapFactory.decodeResource(getResources(), id, decodeOptions) : null;
        }
        else {
            // setImageManager must have been called before this. A missing flag is cached as null,
            // so each later call finds null and decodes again.
            cachedBitmap = imageManager.get(symbol);
            if (cachedBitmap == null) {
                final int id = resolveFlagResId(getContext(), symbol);
                cachedBitmap = id > 0 ? BitmapFactory.decodeResource(getResources(), id) : null;
                imageManager.put(symbol, cachedBitmap);
            }
        }
            
        setImageBitmap(cachedBitmap);
    }
    
    /**
     * Uses the first two letters of the code, lowercased with Locale.US so the device locale
     * cannot alter them: "EUR" looks up flag_eu. "BTC" has its own drawable. A null code, a
     * one-letter code or an unknown name gives 0.
     */
    private static int resolveFlagResId(final Context context, final String symbol) {
        int id = 0;
        if (symbol != null && symbol.length() >= 2) {
            if ("BTC".equals(symbol)) {
                id = R.drawable.flag_btc;
            } else {
                final String resourceName = "flag_" + symbol.substring(0, 2).toLowerCase(Locale.US);
                id = context.getResources().getIdentifier(resourceName, "drawable",
                        context.getString(R.string.app_package));
            }
        }
        return id;
    }

}
