/*
 * Implements AppComponent by wiring provider objects once in initialize and handing them to member
 * injectors that the inject methods call. Providers for the logger, the ad removal manager and the
 * ads policy are wrapped with DoubleCheck, so each is built lazily on first get and then reused
 * for the life of this component. The AnalyticsTracker provider is not wrapped, so every get
 * builds a new instance through AppModule. A component can only be created through Builder, which
 * requires an AppModule.
 */
package com.lansatia.common.di;

import com.lansatia.common.base.BaseActivity;
import com.lansatia.common.base.BaseActivityInjector;
import com.lansatia.common.ads.AdRemovalManager;
import com.lansatia.common.app.ApplicationMembersInjector;
import com.lansatia.common.app.LansatiaApplication;
import com.lansatia.common.ads2.AdsPolicy;
import com.lansatia.common.ads2.AnalyticsTracker;
import com.lansatia.common.ads2.Logger;
import com.lansatia.common.rate.AnalyticsView;
import com.lansatia.common.rate.AnalyticsViewInjector;
import com.lansatia.common.version.VersionActivity;
import com.lansatia.common.version.VersionActivityInjector;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {
  private Provider<AnalyticsTracker> analyticsTrackerProvider;
  private Provider<Logger> loggerProvider;
  private MembersInjector<BaseActivity> baseActivityMembersInjector;
  private Provider<AdRemovalManager> adRemovalManagerProvider;
  private Provider<AdsPolicy> adsPolicyProvider;
  private MembersInjector<LansatiaApplication> applicationMembersInjector;
  private MembersInjector<VersionActivity> versionActivityMembersInjector;
  private MembersInjector<AnalyticsView> analyticsViewMembersInjector;

  private DaggerAppComponent(Builder builder) {  
    // Only checked when Java assertions are enabled; the private constructor is reached only from
    // build, which passes its own builder.
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {  
    return new Builder();
  }

  private void initialize(final Builder builder) {  
    // Assignment order matters: each provider is created before any factory or injector that takes
    // it, otherwise a null provider would be captured.
    this.analyticsTrackerProvider = ProvidePreferencesFactory.create(builder.appModule);
    this.loggerProvider = DoubleCheck.provider(ProvideHelperFactory.create(builder.appModule));
    this.baseActivityMembersInjector = BaseActivityInjector.create(analyticsTrackerProvider, loggerProvider);
    // The BillingManager, and with it billing setup, is only created when this provider's get
    // first runs, not when the component is built.
    this.adRemovalManagerProvider = DoubleCheck.provider(ProvidePremiumProviderFactory.create(builder.appModule, analyticsTrackerProvider));
    this.adsPolicyProvider = DoubleCheck.provider(ProvideBillingEventsFactory.create(builder.appModule, adRemovalManagerProvider, loggerProvider));
    this.applicationMembersInjector = ApplicationMembersInjector.create(loggerProvider, adsPolicyProvider);
    this.versionActivityMembersInjector = VersionActivityInjector.create(loggerProvider);
    this.analyticsViewMembersInjector = AnalyticsViewInjector.create(analyticsTrackerProvider);
  }

  @Override
  public void inject(BaseActivity activity) {  
    baseActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(LansatiaApplication application) {  
    applicationMembersInjector.injectMembers(application);
  }

  @Override
  public void inject(VersionActivity versionActivity) {  
    versionActivityMembersInjector.injectMembers(versionActivity);
  }

  @Override
  public void inject(AnalyticsView analyticsView) {  
    analyticsViewMembersInjector.injectMembers(analyticsView);
  }

  public static final class Builder {
    private AppModule appModule;
  
    private Builder() {  
    }
  
    public AppComponent build() {  
      // Fails with IllegalStateException when appModule was never called.
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponent(this);
    }
  
    public Builder appModule(AppModule appModule) {  
      // Passing null throws at once rather than at build time.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }
  }
}
