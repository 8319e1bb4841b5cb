/*
 * Dagger members injector for AnalyticsView. It sets the package-visible tracker field by calling
 * get on the provider for each injection. injectMembers rejects a null instance with
 * NullPointerException, while injectTracker does the same assignment without that check.
 */
package com.lansatia.common.rate;

import com.lansatia.common.ads2.AnalyticsTracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AnalyticsViewInjector implements MembersInjector<AnalyticsView> {
  private final Provider<AnalyticsTracker> trackerProvider;

  public AnalyticsViewInjector(Provider<AnalyticsTracker> trackerProvider) {
    assert trackerProvider != null;
    this.trackerProvider = trackerProvider;
  }

  public static MembersInjector<AnalyticsView> create(
      Provider<AnalyticsTracker> trackerProvider) {
    return new AnalyticsViewInjector(trackerProvider);
  }

  @Override
  public void injectMembers(AnalyticsView instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.tracker = trackerProvider.get();
  }

  public static void injectTracker(AnalyticsView instance,
      Provider<AnalyticsTracker> trackerProvider) {
    instance.tracker = trackerProvider.get();
  }
}
