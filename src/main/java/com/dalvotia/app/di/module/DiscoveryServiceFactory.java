/*
 * Supplies DiscoveryService by taking an ApiClient from its provider and letting
 * AppModule.provideDiscoveryService create the service interface from it with createService. The
 * module method's parameter is qualified @Named("faxian"), so the provider given here is expected
 * to yield that client.
 */
package com.dalvotia.app.di.module;

import com.dalvotia.app.api.discovery.DiscoveryService;
import com.dalvotia.app.net.ApiClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DiscoveryServiceFactory implements Factory<DiscoveryService> {
    private final AppModule module;
    private final Provider<ApiClient> apiClientProvider;

    public DiscoveryServiceFactory(AppModule module, Provider<ApiClient> apiClientProvider) {
        assert module != null;
        this.module = module;
        assert apiClientProvider != null;
        this.apiClientProvider = apiClientProvider;
    }

    @Override
    public DiscoveryService get() {
        // Every get() fetches a client and calls createService again. A null service throws
        // NullPointerException.
        return Preconditions.checkNotNull(this.module.provideDiscoveryService(this.apiClientProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<DiscoveryService> create(AppModule module, Provider<ApiClient> apiClientProvider) {
        return new DiscoveryServiceFactory(module, apiClientProvider);
    }

    public static DiscoveryService provide(AppModule instance, ApiClient apiClient) {
        return instance.provideDiscoveryService(apiClient);
    }
}
