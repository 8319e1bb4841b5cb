/*
 * Fills the tracker and adManager fields of a SettingsActivity from two providers. injectMembers
 * sets both fields on one activity after rejecting null. The static inject methods set one field
 * each from a provider passed in by the caller. Instances come from create or the constructor,
 * which keep the providers for every later call.
 */
package com.lansatia.android.currencycalculator.activitys;

import com.lansatia.common.ads2.AdsPolicy;
import com.lansatia.common.ads2.AnalyticsTracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingsActivityMembersInjector implements MembersInjector<SettingsActivity> {
  private final Provider<AnalyticsTracker> trackerProvider;
  private final Provider<AdsPolicy> adManagerProvider;

  public SettingsActivityMembersInjector(Provider<AnalyticsTracker> trackerProvider, Provider<AdsPolicy> adManagerProvider) {  
    // These null checks apply only when assertions are enabled.
    assert trackerProvider != null;
    this.trackerProvider = trackerProvider;
    assert adManagerProvider != null;
    this.adManagerProvider = adManagerProvider;
  }

  public static MembersInjector<SettingsActivity> create(Provider<AnalyticsTracker> trackerProvider, Provider<AdsPolicy> adManagerProvider) {  
      return new SettingsActivityMembersInjector(trackerProvider, adManagerProvider);
  }

  @Override
  public void injectMembers(SettingsActivity instance) {
    // A null activity is rejected before either provider is used.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.tracker = trackerProvider.get();
    instance.adManager = adManagerProvider.get();
  }

  public static void injectTracker(SettingsActivity instance, Provider<AnalyticsTracker> trackerProvider) {
    
    instance.tracker = trackerProvider.get();
  }

  public static void injectAdManager(SettingsActivity instance, Provider<AdsPolicy> adManagerProvider) {
    
    instance.adManager = adManagerProvider.get();
  }

}
