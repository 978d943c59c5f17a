/*
 * Supplies JDService by passing an ApiClient from faxianClientProvider to
 * AppModule.provideJDService, which builds the service with createService. The module method
 * expects the @Named("faxian") client, the same one the discovery and Myjd services use.
 */
package com.dalvotia.app.di.module;

import com.dalvotia.app.api.JDService;
import com.dalvotia.app.net.ApiClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class JDServiceFactory implements Factory<JDService> {
    private final AppModule module;
    private final Provider<ApiClient> faxianClientProvider;

    public JDServiceFactory(AppModule module, Provider<ApiClient> faxianClientProvider) {
        assert module != null;
        this.module = module;
        assert faxianClientProvider != null;
        this.faxianClientProvider = faxianClientProvider;
    }

    @Override
    public JDService get() {
        return Preconditions.checkNotNull(this.module.provideJDService(this.faxianClientProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<JDService> create(AppModule module, Provider<ApiClient> faxianClientProvider) {
        return new JDServiceFactory(module, faxianClientProvider);
    }

    /**
     * Skips the null check in get() and returns the module's result directly.
     */
    public static JDService provide(AppModule instance, ApiClient apiClient) {
        return instance.provideJDService(apiClient);
    }
}
