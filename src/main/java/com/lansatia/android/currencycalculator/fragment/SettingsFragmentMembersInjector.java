/*
 * Fills a SettingsFragment's tracker and adsPolicy fields from two javax.inject providers, in the
 * shape Dagger's MembersInjector expects. The instance form reads both stored providers on every
 * injectMembers call, while the static helpers each set one field from a provider passed in per
 * call.
 */
package com.lansatia.android.currencycalculator.fragment;

import com.lansatia.common.ads2.AdsPolicy;
import com.lansatia.common.ads2.AnalyticsTracker;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SettingsFragmentMembersInjector implements MembersInjector<SettingsFragment> {
  private final Provider<AnalyticsTracker> stateProvider;

  private final Provider<AdsPolicy> analyticsProvider;

  public SettingsFragmentMembersInjector(
      Provider<AnalyticsTracker> stateProvider,
      Provider<AdsPolicy> analyticsProvider) {
    // assert is checked only when assertions are enabled, so otherwise a null provider is stored
    // and fails later at get().
    assert stateProvider != null;
    this.stateProvider = stateProvider;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
  }

  public static MembersInjector<SettingsFragment> create(
      Provider<AnalyticsTracker> stateProvider,
      Provider<AdsPolicy> analyticsProvider) {
    return new SettingsFragmentMembersInjector(
        stateProvider,
        analyticsProvider);
  }

  @Override
  public void injectMembers(SettingsFragment instance) {
    // Rejects null before either provider is read, so a bad call does no provider work.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.tracker = stateProvider.get();
    instance.adsPolicy = analyticsProvider.get();
  }

  public static void injectState(SettingsFragment instance, Provider<AnalyticsTracker> tracker) {
    instance.tracker = tracker.get();
  }

  public static void injectAnalytics(SettingsFragment instance, Provider<AdsPolicy> adsPolicy) {
    instance.adsPolicy = adsPolicy.get();
  }
}
