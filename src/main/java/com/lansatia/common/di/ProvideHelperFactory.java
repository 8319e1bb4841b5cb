/*
 * Supplies Logger by calling AppModule.provideLogger on each get and rejects a null result with
 * NullPointerException. The component wraps it in DoubleCheck, so only one LoggerImpl is made per
 * component.
 */
package com.lansatia.common.di;

import com.lansatia.common.ads2.Logger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideHelperFactory implements Factory<Logger> {
  private final AppModule module;

  public ProvideHelperFactory(AppModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public Logger get() {  
    return Preconditions.checkNotNull(
        module.provideLogger(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Logger> create(AppModule module) {  
    return new ProvideHelperFactory(module);
  }

  /** This method simply delegates to the corresponding factory method in {@link AppModule}. */
  public static Logger proxyProvideLogger(AppModule instance) {  
    return instance.provideLogger();
  }
}
