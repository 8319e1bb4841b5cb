/*
 * Supplies AdRemovalManager by taking an AnalyticsTracker from its provider and passing it to
 * AppModule.provideAdRemovalManager, which constructs a BillingManager. Each get therefore creates
 * a new manager and starts a new billing setup; the component wraps the factory in DoubleCheck so
 * this happens once per component.
 */
package com.lansatia.common.di;

import com.lansatia.common.ads.AdRemovalManager;
import com.lansatia.common.ads2.AnalyticsTracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvidePremiumProviderFactory implements Factory<AdRemovalManager> {
  private final AppModule module;
  private final Provider<AnalyticsTracker> analyticsTrackerProvider;

  public ProvidePremiumProviderFactory(AppModule module, Provider<AnalyticsTracker> analyticsTrackerProvider) {  
    assert module != null;
    this.module = module;
    assert analyticsTrackerProvider != null;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
  }

  @Override
  public AdRemovalManager get() {  
    // A null module result throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideAdRemovalManager(analyticsTrackerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AdRemovalManager> create(AppModule module, Provider<AnalyticsTracker> analyticsTrackerProvider) {  
    return new ProvidePremiumProviderFactory(module, analyticsTrackerProvider);
  }

  /** This method simply delegates to the corresponding factory method in {@link AppModule}. */
  public static AdRemovalManager proxyProvideAdRemovalManager(AppModule instance, AnalyticsTracker analyticsProvider) {  
    // Skips the null check and uses the given tracker as is.
    return instance.provideAdRemovalManager(analyticsProvider);
  }
}
