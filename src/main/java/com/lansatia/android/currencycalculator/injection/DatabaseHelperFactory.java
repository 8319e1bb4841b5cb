/*
 * Factory that obtains the CurrencyDatabaseHelper from DataModule, rejecting a null result.
 */
package com.lansatia.android.currencycalculator.injection;

import com.lansatia.android.currencycalculator.data.CurrencyDatabaseHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DatabaseHelperFactory implements Factory<CurrencyDatabaseHelper> {
  private final DataModule module;

  public DatabaseHelperFactory(DataModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public CurrencyDatabaseHelper get() {
    // The factory itself keeps nothing, so each get builds another helper unless a caller wraps it
    // in a caching provider such as DoubleCheck.
    return Preconditions.checkNotNull(
        module.provideDatabaseHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CurrencyDatabaseHelper> create(DataModule module) {
    return new DatabaseHelperFactory(module);
  }

  /** Proxies {@link DataModule#provideDatabaseHelper()}. */
  public static CurrencyDatabaseHelper proxyProvideDatabaseHelper(DataModule instance) {
    // Calls the module directly, without the null check in get.
    return instance.provideDatabaseHelper();
  }
}
