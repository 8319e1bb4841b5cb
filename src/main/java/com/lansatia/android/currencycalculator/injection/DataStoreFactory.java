/*
 * Factory that builds a CurrencyDatabase through DataModule, taking the helper from the given
 * provider on each get.
 */
package com.lansatia.android.currencycalculator.injection;

import com.lansatia.android.currencycalculator.data.CurrencyDatabase;
import com.lansatia.android.currencycalculator.data.CurrencyDatabaseHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataStoreFactory implements Factory<CurrencyDatabase> {
  private final DataModule module;

  private final Provider<CurrencyDatabaseHelper> databaseProvider;

  public DataStoreFactory(DataModule module, Provider<CurrencyDatabaseHelper> databaseProvider) {
    // These asserts run only with assertions enabled; otherwise null arguments surface later, in
    // get.
    assert module != null;
    this.module = module;
    assert databaseProvider != null;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public CurrencyDatabase get() {
    // No caching here: every get asks the provider for a helper and the module for a new database,
    // and a null result throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideDataStore(databaseProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CurrencyDatabase> create(
      DataModule module, Provider<CurrencyDatabaseHelper> databaseProvider) {
    return new DataStoreFactory(module, databaseProvider);
  }

  /** Proxies {@link DataModule#provideDataStore(CurrencyDatabaseHelper)}. */
  public static CurrencyDatabase proxyProvideDataStore(
      DataModule instance, CurrencyDatabaseHelper dbHelper) {
    // Skips the null check that get applies.
    return instance.provideDataStore(dbHelper);
  }
}
