/*
 * Supplies JDHomeService by having AppModule.provideJDHomeService call createService on an
 * ApiClient taken from homeClientProvider. The module's parameter is qualified @Named("home"), so
 * this provider is expected to yield the home-server client, not the discovery one.
 */
package com.dalvotia.app.di.module;

import com.dalvotia.app.api.JDHomeService;
import com.dalvotia.app.net.ApiClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class JDHomeServiceFactory implements Factory<JDHomeService> {
    private final AppModule module;
    private final Provider<ApiClient> homeClientProvider;

    public JDHomeServiceFactory(AppModule module, Provider<ApiClient> homeClientProvider) {
        assert module != null;
        this.module = module;
        assert homeClientProvider != null;
        this.homeClientProvider = homeClientProvider;
    }

    @Override
    public JDHomeService get() {
        // Each call fetches a client and creates the service again. A null service throws
        // NullPointerException.
        return Preconditions.checkNotNull(this.module.provideJDHomeService(this.homeClientProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<JDHomeService> create(AppModule module, Provider<ApiClient> homeClientProvider) {
        return new JDHomeServiceFactory(module, homeClientProvider);
    }

    public static JDHomeService provide(AppModule instance, ApiClient apiClient) {
        return instance.provideJDHomeService(apiClient);
    }
}
