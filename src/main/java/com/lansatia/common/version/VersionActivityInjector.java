/*
 * Dagger members injector for VersionActivity that writes a Logger taken from its provider into
 * each instance passed to injectMembers. create builds it the same way the constructor does.
 */
package com.lansatia.common.version;

import com.lansatia.common.ads2.Logger;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector that sets VersionActivity's logger from a provider.
 */
public final class VersionActivityInjector implements MembersInjector<VersionActivity> {
  private final Provider<Logger> loggerProvider;

  public VersionActivityInjector(Provider<Logger> loggerProvider) {
    // Checked only when assertions are enabled.
    assert loggerProvider != null;
    this.loggerProvider = loggerProvider;
  }

  public static MembersInjector<VersionActivity> create(Provider<Logger> loggerProvider) {
    return new VersionActivityInjector(loggerProvider);
  }

  @Override
  public void injectMembers(VersionActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Writes the package-private field directly, which ties this class to VersionActivity's
    // package.
    instance.logger = loggerProvider.get();
  }
}
