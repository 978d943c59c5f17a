/*
 * Supplies MyjdService through AppModule.provideMyjdService, which calls createService on the
 * @Named("faxian") ApiClient taken from faxianClientProvider. get() rejects a null result, and
 * provide() returns it unchecked.
 */
package com.dalvotia.app.di.module;

import com.dalvotia.app.api.user.MyjdService;
import com.dalvotia.app.net.ApiClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MyjdServiceFactory implements Factory<MyjdService> {
    private final AppModule module;
    private final Provider<ApiClient> faxianClientProvider;

    public MyjdServiceFactory(AppModule module, Provider<ApiClient> faxianClientProvider) {
        assert module != null;
        this.module = module;
        assert faxianClientProvider != null;
        this.faxianClientProvider = faxianClientProvider;
    }

    @Override
    public MyjdService get() {
        // The client provider is consulted on every call and the service is created again each
        // time, with no caching in this factory.
        return Preconditions.checkNotNull(this.module.provideMyjdService(this.faxianClientProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<MyjdService> create(AppModule module, Provider<ApiClient> faxianClientProvider) {
        return new MyjdServiceFactory(module, faxianClientProvider);
    }

    public static MyjdService provide(AppModule instance, ApiClient apiClient) {
        return instance.provideMyjdService(apiClient);
    }
}
