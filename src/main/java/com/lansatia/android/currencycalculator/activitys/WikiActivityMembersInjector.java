/*
 * Fills the tracker and adManager fields of a WikiActivity from two providers. injectMembers sets
 * both fields on one activity after rejecting null. The static inject methods set one field each
 * from a provider the caller supplies. Instances come from create or the constructor, which keep
 * both providers for later calls.
 */
package com.lansatia.android.currencycalculator.activitys;

import com.lansatia.common.ads2.AdsPolicy;
import com.lansatia.common.ads2.AnalyticsTracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WikiActivityMembersInjector implements MembersInjector<WikiActivity> {
  private final Provider<AnalyticsTracker> trackerProvider;
  private final Provider<AdsPolicy> adManagerProvider;

  public WikiActivityMembersInjector(Provider<AnalyticsTracker> trackerProvider, Provider<AdsPolicy> adManagerProvider) {  
    // These null checks apply only when assertions are enabled.
    assert trackerProvider != null;
    this.trackerProvider = trackerProvider;
    assert adManagerProvider != null;
    this.adManagerProvider = adManagerProvider;
  }

  public static MembersInjector<WikiActivity> create(Provider<AnalyticsTracker> trackerProvider, Provider<AdsPolicy> adManagerProvider) {  
      return new WikiActivityMembersInjector(trackerProvider, adManagerProvider);
  }

  @Override
  public void injectMembers(WikiActivity instance) {
    // A null activity is rejected before either provider is used.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.tracker = trackerProvider.get();
    instance.adManager = adManagerProvider.get();
  }

  public static void injectTracker(WikiActivity instance, Provider<AnalyticsTracker> trackerProvider) {
    
    instance.tracker = trackerProvider.get();
  }

  public static void injectAdManager(WikiActivity instance, Provider<AdsPolicy> adManagerProvider) {
    
    instance.adManager = adManagerProvider.get();
  }

}
