/*
 * Dagger members injector for LansatiaApplication: it keeps two providers and, on injectMembers,
 * takes one Logger and one AdsPolicy from them into the application's tagDataSource and
 * sessionManager fields. The static inject methods each set a single field from a provider the
 * caller passes in.
 */
package com.lansatia.common.app;

import com.lansatia.common.ads2.AdsPolicy;
import com.lansatia.common.ads2.Logger;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ApplicationMembersInjector implements MembersInjector<LansatiaApplication> {
    private final Provider<Logger> tagSourceProvider;
    private final Provider<AdsPolicy> sessionManagerProvider;

    public ApplicationMembersInjector(Provider<Logger> tagSourceProvider, Provider<AdsPolicy> sessionManagerProvider) {
        // These asserts run only when assertions are enabled; otherwise a null provider is stored
        // and fails later at get().
        assert tagSourceProvider != null;
        this.tagSourceProvider = tagSourceProvider;
        assert sessionManagerProvider != null;
        this.sessionManagerProvider = sessionManagerProvider;
    }

    public static MembersInjector<LansatiaApplication> create(Provider<Logger> tagSourceProvider, Provider<AdsPolicy> sessionManagerProvider) {
        return new ApplicationMembersInjector(tagSourceProvider, sessionManagerProvider);
    }

    @Override
    public void injectMembers(LansatiaApplication instance) {
        if (instance == null) throw new NullPointerException("Cannot inject members into a null reference");
        // get() is called on each injection, so whether instances are shared depends on the
        // provider's scope.
        instance.tagDataSource = tagSourceProvider.get();
        instance.sessionManager = sessionManagerProvider.get();
    }

    public static void injectTagSource(LansatiaApplication instance, Provider<Logger> tagSourceProvider) {
        instance.tagDataSource = tagSourceProvider.get();
    }

    public static void injectSessionManager(LansatiaApplication instance, Provider<AdsPolicy> sessionManagerProvider){
        instance.sessionManager = sessionManagerProvider.get();
    }

}
