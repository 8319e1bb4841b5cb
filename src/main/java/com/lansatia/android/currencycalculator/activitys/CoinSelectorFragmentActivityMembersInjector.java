/*
 * Fills the two injected fields of a CoinSelectorFragmentActivity from a pair of providers. The
 * analytics-tracker provider supplies lifecycleHelper and the ads-policy provider supplies
 * adHelper. A caller builds one injector through create or the constructor and then calls
 * injectMembers for each activity. The static inject methods set one field from a given provider
 * without needing an injector instance.
 */
package com.lansatia.android.currencycalculator.activitys;

import com.lansatia.common.ads2.AdsPolicy;
import com.lansatia.common.ads2.AnalyticsTracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CoinSelectorFragmentActivityMembersInjector implements MembersInjector<CoinSelectorFragmentActivity> {
  private final Provider<AnalyticsTracker> trackerProvider;
  private final Provider<AdsPolicy> adManagerProvider;

  public CoinSelectorFragmentActivityMembersInjector(Provider<AnalyticsTracker> trackerProvider, Provider<AdsPolicy> adManagerProvider) {  
    // These asserts run only when assertions are enabled; with them off a null provider is stored
    // and fails later at get().
    assert trackerProvider != null;
    this.trackerProvider = trackerProvider;
    assert adManagerProvider != null;
    this.adManagerProvider = adManagerProvider;
  }

  public static MembersInjector<CoinSelectorFragmentActivity> create(Provider<AnalyticsTracker> trackerProvider, Provider<AdsPolicy> adManagerProvider) {  
      return new CoinSelectorFragmentActivityMembersInjector(trackerProvider, adManagerProvider);
  }

  @Override
  public void injectMembers(CoinSelectorFragmentActivity instance) {
    // A null activity fails here with a clear message before either provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.lifecycleHelper = trackerProvider.get();
    instance.adHelper = adManagerProvider.get();
  }

  public static void injectTracker(CoinSelectorFragmentActivity instance, Provider<AnalyticsTracker> trackerProvider) {
    
    instance.lifecycleHelper = trackerProvider.get();
  }

  public static void injectAdManager(CoinSelectorFragmentActivity instance, Provider<AdsPolicy> adManagerProvider) {
    
    instance.adHelper = adManagerProvider.get();
  }

}
