/*
 * Exposes tag configuration data synchronously and as an Observable, plus its ad section.
 */
package com.lansatia.common.ads2;

import com.lansatia.common.gtm.TagAdData;
import com.lansatia.common.gtm.TagData;

import rx.Observable;

public interface Logger {
    TagData getTagData();

    Observable<TagData> observeTagData();

    TagAdData getTagAdData();
}
