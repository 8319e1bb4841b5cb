/*
 * Parses tag configuration from a bundled raw JSON resource with Gson and caches it in a field.
 * Nothing is loaded until observeTagData is subscribed, so getTagData and getTagAdData return null
 * until a subscription has run.
 */
package com.lansatia.common.ads2;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.lansatia.common.R;
import com.lansatia.common.gtm.TagAdData;
import com.lansatia.common.gtm.TagData;

import java.io.InputStream;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class LoggerImpl implements Logger {

    public static final String AD_INITIALIZED = "ad_initialized";
    private static String TAG = LoggerImpl.class.getCanonicalName();
    TagData tagData;
    Context context;

    public LoggerImpl(Context context) {
        this.context = context;
    }

    @Override
    public TagAdData getTagAdData() {
        return tagData != null ? tagData.getTagAdData() : null;
    }

    @Override
    public TagData getTagData() {
        return tagData;
    }

    @Override
    public Observable<TagData> observeTagData() {
        return Observable.create(new Observable.OnSubscribe<TagData>() {
            @Override
            public void call(Subscriber<? super TagData> subscriber) {
                // Runs on the io scheduler on every subscription, re-parsing the resource and
                // overwriting the cached field. If reading failed, the JSON string is null and
                // Gson yields null, which is emitted and cached.
                tagData = new Gson().fromJson(loadJsonFromRaw(R.raw.default_tag_data), TagData.class);
                subscriber.onNext(tagData);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    public String loadJsonFromRaw(int id) {
        String json = null;
        try {
            InputStream inputStream = context.getResources().openRawResource(id);
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            json = new String(buffer, "UTF-8");
        } catch (Exception e) {
            Log.e(TAG, "loadJSONFromAsset", e);
            Crashlytics.logException(e);
        }
        // Null on any read failure, after the error is logged and reported to Crashlytics.
        return json;
    }
}
