/*
 * Tells Dagger how to build the logging, analytics, ad removal and ads policy objects, all from
 * the application passed to the constructor. Bindings marked Singleton are created once per
 * component; the others are built anew on every request.
 */
package com.lansatia.common.di;

import com.lansatia.common.ads.AdRemovalManager;
import com.lansatia.common.ads.BillingManager;
import com.lansatia.common.app.LansatiaApplication;
import com.lansatia.common.ads2.AdsPolicy;
import com.lansatia.common.ads2.AnalyticsTracker;
import com.lansatia.common.ads2.BillingEventsImpl;
import com.lansatia.common.ads2.Logger;
import com.lansatia.common.ads2.LoggerImpl;
import com.lansatia.common.ads2.PreferencesImpl;
import com.lansatia.common.rate.Analytics;
import com.lansatia.common.rate.AnalyticsImpl;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class AppModule {

    LansatiaApplication application;
    public AppModule(LansatiaApplication application){
        this.application = application;
    }

    /**
     * Constructing the BillingManager starts billing setup at once, so with the singleton scope
     * setup runs once per component, on first request.
     */
    @Provides
    @Singleton
    AdRemovalManager provideAdRemovalManager(AnalyticsTracker analyticsProvider) {
        return new BillingManager(application, analyticsProvider);
    }

    @Provides
    Analytics provideAnalytics() {
        return new AnalyticsImpl(application);
    }

    /**
     * No scope, so each request gets a new PreferencesImpl.
     */
    @Provides
    AnalyticsTracker provideAnalyticsTracker() {
        return new PreferencesImpl(application);
    }

    @Singleton
    @Provides
    AdsPolicy provideAdsPolicy(AdRemovalManager adRemovalManager, Logger logger) {
        return new BillingEventsImpl(application, adRemovalManager, logger);
    }

    @Singleton
    @Provides
    Logger provideLogger() {
        return new LoggerImpl(application);
    }
}
