/*
 * Dagger members injector for BaseActivity. It keeps one provider for each injected field and, on
 * every injectMembers call, writes a value taken from each provider into the instance. create is a
 * static factory that takes the same arguments as the constructor.
 */
package com.lansatia.common.base;

import com.lansatia.common.ads2.AnalyticsTracker;
import com.lansatia.common.ads2.Logger;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector that sets BaseActivity's tracker and logger from their providers.
 */
public final class BaseActivityInjector implements MembersInjector<BaseActivity> {
  private final Provider<AnalyticsTracker> trackerProvider;
  private final Provider<Logger> loggerProvider;

  public BaseActivityInjector(Provider<AnalyticsTracker> trackerProvider, Provider<Logger> loggerProvider) {
    // These asserts run only when assertions are enabled; otherwise a null provider is not caught
    // until injectMembers calls get on it.
    assert trackerProvider != null;
    this.trackerProvider = trackerProvider;
    assert loggerProvider != null;
    this.loggerProvider = loggerProvider;
  }

  public static MembersInjector<BaseActivity> create(Provider<AnalyticsTracker> trackerProvider, Provider<Logger> loggerProvider) {
    return new BaseActivityInjector(trackerProvider, loggerProvider);
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    // It writes the package-private fields of BaseActivity directly, so this injector has to stay
    // in the same package.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.tracker = trackerProvider.get();
    instance.logger = loggerProvider.get();
  }
}
