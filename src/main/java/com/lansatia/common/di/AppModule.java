package com.lansatia.common.di;

import com.lansatia.common.ads.AdRemovalManager;
import com.lansatia.common.ads.BillingManager;
import com.lansatia.common.app.LansatiaApplication;
import com.lansatia.common.services.AdsPolicy;
import com.lansatia.common.services.AnalyticsTracker;
import com.lansatia.common.services.BillingEventsImpl;
import com.lansatia.common.services.Logger;
import com.lansatia.common.services.LoggerImpl;
import com.lansatia.common.services.PreferencesImpl;
import com.lansatia.common.analytics.Analytics;
import com.lansatia.common.analytics.AnalyticsImpl;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class AppModule {

    LansatiaApplication application;
    public AppModule(LansatiaApplication application){
        this.application = application;
    }

    @Provides
    @Singleton
    AdRemovalManager provideAdRemovalManager(AnalyticsTracker analyticsProvider) {
        return new BillingManager(application, analyticsProvider);
    }

    @Provides
    Analytics provideAnalytics() {
        return new AnalyticsImpl(application);
    }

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
