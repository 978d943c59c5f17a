/*
 * Supplies DiscoveryApi by passing a DiscoveryRepository from its provider to
 * AppModule.provideAccessData, which returns that repository unchanged. get() does the lookup with
 * a null check, create() builds the factory, and provide() calls the module directly.
 */
package com.dalvotia.app.di.module;

import com.dalvotia.data.DiscoveryApi;
import com.dalvotia.data.remote.DiscoveryRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AccessDataFactory implements Factory<DiscoveryApi> {
    private final AppModule module;
    private final Provider<DiscoveryRepository> discoveryRepositoryProvider;

    public AccessDataFactory(AppModule module, Provider<DiscoveryRepository> discoveryRepositoryProvider) {
        assert module != null;
        this.module = module;
        assert discoveryRepositoryProvider != null;
        this.discoveryRepositoryProvider = discoveryRepositoryProvider;
    }

    @Override
    public DiscoveryApi get() {
        // Each call asks the provider again and runs the module method again. A null result throws
        // NullPointerException with this message instead of being returned.
        return Preconditions.checkNotNull(this.module.provideAccessData(this.discoveryRepositoryProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<DiscoveryApi> create(AppModule module, Provider<DiscoveryRepository> discoveryRepositoryProvider) {
        return new AccessDataFactory(module, discoveryRepositoryProvider);
    }

    /**
     * Unlike get(), this has no null check, so whatever the module returns comes back as is.
     */
    public static DiscoveryApi provide(AppModule instance, DiscoveryRepository discoveryRepository) {
        return instance.provideAccessData(discoveryRepository);
    }
}
