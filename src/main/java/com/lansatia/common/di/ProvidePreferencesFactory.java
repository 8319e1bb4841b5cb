/*
 * Supplies AnalyticsTracker by calling AppModule.provideAnalyticsTracker, which builds a
 * PreferencesImpl, and rejects a null result with NullPointerException. The component uses this
 * factory without DoubleCheck, so every get yields a new instance.
 */
package com.lansatia.common.di;

import com.lansatia.common.ads2.AnalyticsTracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvidePreferencesFactory implements Factory<AnalyticsTracker> {
  private final AppModule module;

  public ProvidePreferencesFactory(AppModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public AnalyticsTracker get() {  
    return Preconditions.checkNotNull(
        module.provideAnalyticsTracker(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AnalyticsTracker> create(AppModule module) {  
    return new ProvidePreferencesFactory(module);
  }

  /** This method simply delegates to the corresponding factory method in {@link AppModule}. */
  public static AnalyticsTracker proxyProvideAnalyticsTracker(AppModule instance) {  
    return instance.provideAnalyticsTracker();
  }
}
