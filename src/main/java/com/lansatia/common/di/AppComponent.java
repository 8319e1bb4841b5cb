/*
 * Declares a singleton-scoped Dagger component built from AppModule, whose inject methods fill the
 * injected members of the four listed classes.
 */
package com.lansatia.common.di;

import com.lansatia.common.base.BaseActivity;
import com.lansatia.common.app.LansatiaApplication;
import com.lansatia.common.rate.AnalyticsView;
import com.lansatia.common.version.VersionActivity;

import dagger.Component;

import javax.inject.Singleton;

/**
 * Singleton bindings from AppModule are shared for the life of one component instance.
 */
@Component(modules = {AppModule.class})
@Singleton
public interface AppComponent {
    public void inject(BaseActivity activity);
    public void inject(LansatiaApplication application);
    public void inject(AnalyticsView analyticsView);
    public void inject(VersionActivity versionActivity);
}
