/*
 * Fills the two injected fields of a MainFragmentActivity from a pair of providers. The
 * analytics-tracker provider supplies the field adHelper and the ads-policy provider supplies
 * adManager. injectMembers sets both fields on one activity. The static inject methods set a
 * single field from a given provider, so callers can inject without building an injector.
 */
package com.lansatia.android.currencycalculator.activitys;

import com.lansatia.common.ads2.AdsPolicy;
import com.lansatia.common.ads2.AnalyticsTracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainFragmentActivityMembersInjector implements MembersInjector<MainFragmentActivity> {
  private final Provider<AnalyticsTracker> trackerProvider;
  private final Provider<AdsPolicy> adManagerProvider;

  public MainFragmentActivityMembersInjector(Provider<AnalyticsTracker> trackerProvider, Provider<AdsPolicy> adManagerProvider) {  
    // These checks run only with assertions enabled; otherwise a null provider surfaces at the
    // first get().
    assert trackerProvider != null;
    this.trackerProvider = trackerProvider;
    assert adManagerProvider != null;
    this.adManagerProvider = adManagerProvider;
  }

  public static MembersInjector<MainFragmentActivity> create(Provider<AnalyticsTracker> trackerProvider, Provider<AdsPolicy> adManagerProvider) {  
      return new MainFragmentActivityMembersInjector(trackerProvider, adManagerProvider);
  }

  @Override
  public void injectMembers(MainFragmentActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.adHelper = trackerProvider.get();
    instance.adManager = adManagerProvider.get();
  }

  public static void injectTracker(MainFragmentActivity instance, Provider<AnalyticsTracker> trackerProvider) {
    
    instance.adHelper = trackerProvider.get();
  }

  public static void injectAdManager(MainFragmentActivity instance, Provider<AdsPolicy> adManagerProvider) {
    
    instance.adManager = adManagerProvider.get();
  }

}
