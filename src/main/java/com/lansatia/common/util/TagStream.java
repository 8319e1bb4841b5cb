/*
 * Only stores the context it was built with.
 */
package com.lansatia.common.util;

import android.content.Context;

/**
 * Source of tag data for one context.
 */
public class TagStream {

    private Context context;

    public TagStream(Context context) {
        this.context = context;
    }
}
