package com.lansatia.android.currencycalculator.preference;

import com.lansatia.common.manager.StateManager;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RemoveAdsPreferenceMembersInjector implements MembersInjector<RemoveAdsPreference> {
  private final Provider<StateManager> stateProvider;

  public RemoveAdsPreferenceMembersInjector(Provider<StateManager> stateProvider) {
    assert stateProvider != null;
    this.stateProvider = stateProvider;
  }

  public static MembersInjector<RemoveAdsPreference> create(Provider<StateManager> stateProvider) {
    return new RemoveAdsPreferenceMembersInjector(stateProvider);
  }

  @Override
  public void injectMembers(RemoveAdsPreference instance) {
    // A null target fails straight away with a clear message instead of at the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() is called on every injection, so the provider's scope decides whether preferences
    // share one StateManager.
    instance.tracker = stateProvider.get();
  }

  // Sets only the tracker field, with no null check on instance.
  public static void injectState(RemoveAdsPreference instance, Provider<StateManager> tracker) {
    instance.tracker = tracker.get();
  }
}
