/*
 * Factory that returns a new AppPreferences from DataModule on each get, rejecting null.
 */
package com.lansatia.android.currencycalculator.injection;

import com.lansatia.android.currencycalculator.util.AppPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class UtilityFactory implements Factory<AppPreferences> {
  private final DataModule module;

  public UtilityFactory(DataModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public AppPreferences get() {
    // A null from the module throws NullPointerException carrying this message instead of reaching
    // the caller.
    return Preconditions.checkNotNull(
        module.provideUtility(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AppPreferences> create(DataModule module) {
    return new UtilityFactory(module);
  }

  /** Proxies {@link DataModule#provideUtility()}. */
  public static AppPreferences proxyProvideUtility(DataModule instance) {
    // Direct module call with no null check.
    return instance.provideUtility();
  }
}
