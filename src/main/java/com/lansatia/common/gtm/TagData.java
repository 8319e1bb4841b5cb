/*
 * Top level of the tag configuration; getTagAdData returns null when the ad part is missing.
 */
package com.lansatia.common.gtm;

/**
 * Tag configuration, read with Gson.
 */
public class TagData {

    private TagAdData tagAdData;

    public TagAdData getTagAdData() {
        return tagAdData;
    }
}
