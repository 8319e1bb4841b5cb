/*
 * Implements AppComponent by wiring providers built from the common AppModule into members
 * injectors, one per injectable type, with each inject method forwarding to its injector. Use goes
 * builder(), setCommonModule, then build; the private constructor runs initialize once, so all
 * providers exist before any injection. Providers wrapped in DoubleCheck.provider create their
 * object on the first get and return that same object for the life of this component, while
 * unwrapped ones call their factory on every get.
 */
package com.lansatia.android.currencycalculator.injection;

import com.lansatia.android.currencycalculator.activitys.CoinSelectorFragmentActivity;
import com.lansatia.android.currencycalculator.activitys.CoinSelectorFragmentActivityMembersInjector;
import com.lansatia.android.currencycalculator.activitys.MainFragmentActivity;
import com.lansatia.android.currencycalculator.activitys.MainFragmentActivityMembersInjector;
import com.lansatia.android.currencycalculator.activitys.SettingsActivity;
import com.lansatia.android.currencycalculator.activitys.SettingsActivityMembersInjector;
import com.lansatia.android.currencycalculator.activitys.WikiActivity;
import com.lansatia.android.currencycalculator.activitys.WikiActivityMembersInjector;
import com.lansatia.android.currencycalculator.fragment.SettingsFragment;
import com.lansatia.android.currencycalculator.fragment.SettingsFragmentMembersInjector;
import com.lansatia.android.currencycalculator.preference.RemoveAdsPreference;
import com.lansatia.android.currencycalculator.preference.RemoveAdsPreferenceMembersInjector;
import com.lansatia.common.base.BaseActivity;
import com.lansatia.common.base.BaseActivityInjector;
import com.lansatia.common.ads.AdRemovalManager;
import com.lansatia.common.rate.AnalyticsView;
import com.lansatia.common.rate.AnalyticsViewInjector;
import com.lansatia.common.app.ApplicationMembersInjector;
import com.lansatia.common.app.LansatiaApplication;
import com.lansatia.common.di.AppModule;
import com.lansatia.common.di.ProvideBillingEventsFactory;
import com.lansatia.common.di.ProvideHelperFactory;
import com.lansatia.common.di.ProvidePremiumProviderFactory;
import com.lansatia.common.di.ProvidePreferencesFactory;
import com.lansatia.common.ads2.AdsPolicy;
import com.lansatia.common.ads2.AnalyticsTracker;
import com.lansatia.common.ads2.Logger;
import com.lansatia.common.version.VersionActivity;
import com.lansatia.common.version.VersionActivityInjector;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {
    private MembersInjector<BaseActivity> activityMembersInjector;

    private MembersInjector<LansatiaApplication> applicationMembersInjector;

    private MembersInjector<VersionActivity> versionMembersInjector;

    private MembersInjector<AnalyticsView> graphMembersInjector;

    private MembersInjector<CoinSelectorFragmentActivity> coinSelectorMembersInjector;

    private MembersInjector<MainFragmentActivity> mainMembersInjector;

    private MembersInjector<SettingsActivity> settingsMembersInjector;

    private MembersInjector<WikiActivity> wikiMembersInjector;

    private MembersInjector<SettingsFragment> settingsFragmentMembersInjector;

    private MembersInjector<RemoveAdsPreference> removeAdsMembersInjector;

    /**
     * Not wrapped in DoubleCheck, so each get asks the common module again; most of the injectors
     * below share this provider.
     */
    private Provider<AnalyticsTracker> storeProvider;

    private Provider<Logger> contextProvider;

    private Provider<AdRemovalManager> databaseProvider;

    private Provider<AdsPolicy> preferencesProvider;

    private DaggerAppComponent(Builder builder) {
        // Only build() calls this constructor, passing itself, so the assert never fails; it is
        // skipped entirely unless assertions are enabled.
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Providers are created before anything that takes them: databaseProvider needs storeProvider,
     * and preferencesProvider needs databaseProvider and contextProvider, so moving a line up
     * would hand a null provider to a factory or injector.
     */
    private void initialize(final Builder builder) {
        this.storeProvider = ProvidePreferencesFactory.create(builder.commonModule);
        // DoubleCheck caches the first Logger, so this component hands out one instance.
        this.contextProvider = DoubleCheck.provider(ProvideHelperFactory.create(builder.commonModule));
        this.activityMembersInjector = BaseActivityInjector.create(storeProvider, contextProvider);
        // Also cached: the AdRemovalManager is built once, from the common module and
        // storeProvider.
        this.databaseProvider =
                DoubleCheck.provider(ProvidePremiumProviderFactory.create(builder.commonModule, storeProvider));
        // Cached AdsPolicy built from the common module, the cached AdRemovalManager and the
        // cached Logger.
        this.preferencesProvider =
                DoubleCheck.provider(ProvideBillingEventsFactory.create(builder.commonModule, databaseProvider, contextProvider));
        // The application injector receives the single Logger and AdsPolicy instances.
        this.applicationMembersInjector = ApplicationMembersInjector.create(contextProvider, preferencesProvider);
        this.versionMembersInjector = VersionActivityInjector.create(contextProvider);
        this.graphMembersInjector = AnalyticsViewInjector.create(storeProvider);
        // Five of the six app-specific injectors take storeProvider and preferencesProvider; the
        // remove-ads one takes only storeProvider.
        this.coinSelectorMembersInjector =
                CoinSelectorFragmentActivityMembersInjector.create(storeProvider, preferencesProvider);
        this.mainMembersInjector = MainFragmentActivityMembersInjector.create(storeProvider, preferencesProvider);
        this.settingsMembersInjector = SettingsActivityMembersInjector.create(storeProvider, preferencesProvider);
        this.wikiMembersInjector = WikiActivityMembersInjector.create(storeProvider, preferencesProvider);
        this.settingsFragmentMembersInjector =
                SettingsFragmentMembersInjector.create(storeProvider, preferencesProvider);
        this.removeAdsMembersInjector = RemoveAdsPreferenceMembersInjector.create(storeProvider);
    }

    @Override
    public void inject(BaseActivity activity) {
        // This and the next three overloads satisfy the common component; each just forwards to
        // the matching injector set up in initialize.
        activityMembersInjector.injectMembers(activity);
    }

    @Override
    public void inject(LansatiaApplication application) {
        applicationMembersInjector.injectMembers(application);
    }

    @Override
    public void inject(VersionActivity activity) {
        versionMembersInjector.injectMembers(activity);
    }

    @Override
    public void inject(AnalyticsView view) {
        graphMembersInjector.injectMembers(view);
    }

    @Override
    public void injectCoinSelectorActivity(CoinSelectorFragmentActivity activity) {
        // The app-specific methods forward the same way, filling the target's fields from the
        // shared providers.
        coinSelectorMembersInjector.injectMembers(activity);
    }

    @Override
    public void injectMainActivity(MainFragmentActivity activity) {
        mainMembersInjector.injectMembers(activity);
    }

    @Override
    public void injectSettingsActivity(SettingsActivity activity) {
        settingsMembersInjector.injectMembers(activity);
    }

    @Override
    public void injectWikiActivity(WikiActivity activity) {
        wikiMembersInjector.injectMembers(activity);
    }

    @Override
    public void injectSettingsFragment(SettingsFragment fragment) {
        settingsFragmentMembersInjector.injectMembers(fragment);
    }

    @Override
    public void injectRemoveAdsPreference(RemoveAdsPreference preference) {
        removeAdsMembersInjector.injectMembers(preference);
    }

    @Override
    public AdRemovalManager adRemovalManager() {
        return databaseProvider.get();
    }

    public static final class Builder {
        private AppModule commonModule;

        private Builder() {
        }

        public AppComponent build() {
            // setCommonModule is the one required call; without it build throws
            // IllegalStateException naming AppModule.
            if (commonModule == null) {
                throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
            }
            return new DaggerAppComponent(this);
        }

        @Deprecated
        public Builder setControllerModule(ControllerModule controllerModule) {
            // Throws NullPointerException on null but keeps nothing, so this module never affects
            // the graph.
            Preconditions.checkNotNull(controllerModule);
            return this;
        }

        @Deprecated
        public Builder setDataModule(DataModule dataModule) {
            // Same as setControllerModule: a null check, then the DataModule is dropped.
            Preconditions.checkNotNull(dataModule);
            return this;
        }

        public Builder setCommonModule(AppModule commonModule) {
            // A null argument throws; a second call replaces the first module.
            this.commonModule = Preconditions.checkNotNull(commonModule);
            return this;
        }
    }
}
