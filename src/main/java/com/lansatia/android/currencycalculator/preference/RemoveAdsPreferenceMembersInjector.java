/*
 * Sets a RemoveAdsPreference's tracker field from one javax.inject provider, in the shape of
 * Dagger's MembersInjector; create wraps the provider and injectMembers reads it once per
 * instance.
 */
package com.lansatia.android.currencycalculator.preference;

import com.lansatia.common.ads2.AnalyticsTracker;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RemoveAdsPreferenceMembersInjector implements MembersInjector<RemoveAdsPreference> {
  private final Provider<AnalyticsTracker> stateProvider;

  public RemoveAdsPreferenceMembersInjector(Provider<AnalyticsTracker> stateProvider) {
    // The assert is checked only with assertions enabled; otherwise a null provider is kept and
    // fails on the first injection.
    assert stateProvider != null;
    this.stateProvider = stateProvider;
  }

  public static MembersInjector<RemoveAdsPreference> create(Provider<AnalyticsTracker> stateProvider) {
    return new RemoveAdsPreferenceMembersInjector(stateProvider);
  }

  @Override
  public void injectMembers(RemoveAdsPreference instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() is called on every injection, so the provider's scope decides whether preferences
    // share one AnalyticsTracker.
    instance.tracker = stateProvider.get();
  }

  // The static form reads the provider passed in on this call instead of the stored one.
  public static void injectState(RemoveAdsPreference instance, Provider<AnalyticsTracker> tracker) {
    instance.tracker = tracker.get();
  }
}
