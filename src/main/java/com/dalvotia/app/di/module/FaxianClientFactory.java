/*
 * Supplies the ApiClient that AppModule.provideFaxianClient constructs for the discovery server's
 * base address. Each module call creates a new ApiClient.
 */
package com.dalvotia.app.di.module;

import com.dalvotia.app.net.ApiClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FaxianClientFactory implements Factory<ApiClient> {
    private final AppModule module;

    public FaxianClientFactory(AppModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public ApiClient get() {
        // The factory holds no client, so repeated get() calls each construct a new ApiClient.
        return Preconditions.checkNotNull(this.module.provideFaxianClient(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ApiClient> create(AppModule module) {
        return new FaxianClientFactory(module);
    }

    public static ApiClient provide(AppModule instance) {
        return instance.provideFaxianClient();
    }
}
