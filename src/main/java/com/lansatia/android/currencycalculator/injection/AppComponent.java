/*
 * Dagger singleton component that adds member injection for four activities, the settings fragment
 * and the remove-ads preference to the common component it extends, so one object serves both the
 * shared code and the app-specific code.
 */
package com.lansatia.android.currencycalculator.injection;

import com.lansatia.android.currencycalculator.activitys.CoinSelectorFragmentActivity;
import com.lansatia.android.currencycalculator.activitys.MainFragmentActivity;
import com.lansatia.android.currencycalculator.activitys.SettingsActivity;
import com.lansatia.android.currencycalculator.activitys.WikiActivity;
import com.lansatia.android.currencycalculator.fragment.SettingsFragment;
import com.lansatia.android.currencycalculator.preference.RemoveAdsPreference;

import com.lansatia.common.ads.AdRemovalManager;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {ControllerModule.class, DataModule.class, com.lansatia.common.di.AppModule.class})
public interface AppComponent extends com.lansatia.common.di.AppComponent {
    void injectCoinSelectorActivity(CoinSelectorFragmentActivity activity);

    void injectMainActivity(MainFragmentActivity activity);

    void injectSettingsActivity(SettingsActivity activity);

    void injectWikiActivity(WikiActivity activity);

    void injectSettingsFragment(SettingsFragment fragment);

    void injectRemoveAdsPreference(RemoveAdsPreference preference);

    // DaggerAppComponent serves this from a DoubleCheck provider, so every call on one component
    // returns the same instance.
    AdRemovalManager adRemovalManager();
}
