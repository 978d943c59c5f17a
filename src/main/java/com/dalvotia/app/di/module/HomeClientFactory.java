/*
 * Supplies the ApiClient that AppModule.provideHomeClient builds for the home server's base
 * address. It shares its type with the discovery client, so the @Named("home") qualifier on the
 * module method tells the two apart.
 */
package com.dalvotia.app.di.module;

import com.dalvotia.app.net.ApiClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class HomeClientFactory implements Factory<ApiClient> {
    private final AppModule module;

    public HomeClientFactory(AppModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public ApiClient get() {
        return Preconditions.checkNotNull(this.module.provideHomeClient(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ApiClient> create(AppModule module) {
        return new HomeClientFactory(module);
    }

    public static ApiClient provide(AppModule instance) {
        // Each call constructs another ApiClient.
        return instance.provideHomeClient();
    }
}
