/*
 * Supplies Analytics by calling AppModule.provideAnalytics on every get, which builds a new
 * AnalyticsImpl each time; a null result throws NullPointerException with the given message.
 */
package com.lansatia.common.di;

import com.lansatia.common.rate.Analytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideBillingServiceFactory implements Factory<Analytics> {
  private final AppModule module;

  public ProvideBillingServiceFactory(AppModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public Analytics get() {  
    return Preconditions.checkNotNull(
        module.provideAnalytics(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Analytics> create(AppModule module) {  
    return new ProvideBillingServiceFactory(module);
  }

  /** This method simply delegates to the corresponding factory method in {@link AppModule}. */
  public static Analytics proxyProvideAnalytics(AppModule instance) {  
    // Calls the module directly, without the null check.
    return instance.provideAnalytics();
  }
}
