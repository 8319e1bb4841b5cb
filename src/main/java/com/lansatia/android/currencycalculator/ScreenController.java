/*
 * Application class that builds the Dagger component, records itself as the static instance, sets
 * up crash reporting, a background job queue and the two API clients, and hands these out to the
 * rest of the app. onCreate fixes the order: component first, then superclass setup, instance,
 * crash handling, jobs, APIs.
 */
package com.lansatia.android.currencycalculator;

import com.crashlytics.android.Crashlytics;
import com.lansatia.android.currencycalculator.injection.AppComponent;
import com.lansatia.android.currencycalculator.injection.DaggerAppComponent;
import com.lansatia.android.currencycalculator.injection.DataModule;
import com.lansatia.android.currencycalculator.service.ChartApi;
import com.lansatia.android.currencycalculator.service.CurrencyApi;
import com.lansatia.common.app.LansatiaApplication;
import com.lansatia.common.util.StringUtils;
import com.lansatia.common.util.TagStream;
import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.config.Configuration;

import io.fabric.sdk.android.Fabric;

public class ScreenController extends LansatiaApplication {

    private static ScreenController instance;
    private JobManager jobManager;
    private AppComponent appComponent;

    @Override
    public com.lansatia.common.di.AppComponent getComponent() {
        return getAppComponent();
    }

    @Override
    public void onCreate() {
        // Runs before super.onCreate so that getComponent, which the superclass can reach through
        // its override, already returns a built component.
        createAppComponent();

        super.onCreate();
        // Set only here; until onCreate reaches this line getInstance() returns null and
        // getApplicationComponent() throws NullPointerException.
        instance = this;

        Fabric.with(this, new Crashlytics());
        // The handler read here is whatever default Fabric.with left in place; CrashHandler
        // receives it and is installed in its place.
        Thread.setDefaultUncaughtExceptionHandler(new LansatiaApplication.CrashHandler(Thread.getDefaultUncaughtExceptionHandler()));
        Crashlytics.getInstance().core.setUserIdentifier(StringUtils.getUserId(this));

        // getJobManager returns null until this line has run.
        configureJobManager();
        CurrencyApi.init(this);
        ChartApi.init(this);
    }

    public static ScreenController getInstance() {
        return instance;
    }

    @Override
    public boolean isPremium() {
        return false;
    }

    private void configureJobManager() {
        Configuration configuration = new Configuration.Builder(this).minConsumerCount(1)//always keep at least one consumer alive
                .maxConsumerCount(3)//up to 3 consumers at a time
                .loadFactor(3)//3 jobs per consumer
                .consumerKeepAlive(120)//wait 2 minute
                .build();
        jobManager = new JobManager(this, configuration);
    }

    public JobManager getJobManager() {
        return jobManager;
    }

    @Override
    public TagStream getTagStream() {
        // Builds a new TagStream on the base context on every call rather than caching one.
        return new TagStream(getBaseContext());
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }

    public void createAppComponent() {
        // Each call replaces the stored component with a freshly built one.
        appComponent = ComponentFactory.buildComponent(this);
    }

    public static final class ComponentFactory {
        /**
         * Only the common AppModule reaches the graph; DaggerAppComponent's setDataModule
         * null-checks the DataModule and then drops it.
         */
        public static AppComponent buildComponent(ScreenController application) {
            return DaggerAppComponent.builder()
                    .setDataModule(new DataModule(application))
                    .setCommonModule(new com.lansatia.common.di.AppModule(application))
                    .build();
        }
    }

    /**
     * Requires onCreate to have run; see instance.
     */
    public static AppComponent getApplicationComponent() {
        return getInstance().getAppComponent();
    }
}
