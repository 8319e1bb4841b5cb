/*
 * Supplies AdsPolicy by calling AppModule.provideAdsPolicy with the current values of the ad
 * removal manager and logger providers. Each get resolves both providers again, so whether
 * instances are shared depends on how those providers are scoped. The component wraps this factory
 * in DoubleCheck, so there get runs only once.
 */
package com.lansatia.common.di;

import com.lansatia.common.ads.AdRemovalManager;
import com.lansatia.common.ads2.AdsPolicy;
import com.lansatia.common.ads2.Logger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideBillingEventsFactory implements Factory<AdsPolicy> {
  private final AppModule module;
  private final Provider<AdRemovalManager> adRemovalManagerProvider;
  private final Provider<Logger> loggerProvider;

  public ProvideBillingEventsFactory(AppModule module, Provider<AdRemovalManager> adRemovalManagerProvider, Provider<Logger> loggerProvider) {  
    // These asserts only run when assertions are enabled; otherwise null arguments are stored as
    // given.
    assert module != null;
    this.module = module;
    assert adRemovalManagerProvider != null;
    this.adRemovalManagerProvider = adRemovalManagerProvider;
    assert loggerProvider != null;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public AdsPolicy get() {  
    // Throws NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(
        module.provideAdsPolicy(adRemovalManagerProvider.get(), loggerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AdsPolicy> create(AppModule module, Provider<AdRemovalManager> adRemovalManagerProvider, Provider<Logger> loggerProvider) {  
    return new ProvideBillingEventsFactory(module, adRemovalManagerProvider, loggerProvider);
  }

  /** This method simply delegates to the corresponding factory method in {@link AppModule}. */
  public static AdsPolicy proxyProvideAdsPolicy(AppModule instance, AdRemovalManager adRemovalManager, Logger logger) {  
    // Skips the providers and the null check, using the passed instances directly.
    return instance.provideAdsPolicy(adRemovalManager, logger);
  }
}
