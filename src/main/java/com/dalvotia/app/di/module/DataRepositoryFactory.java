/*
 * Supplies JdLiveApi by taking a LiveRepository from its provider and passing it through
 * AppModule.provideDataRepository, which returns the same object typed as the interface. The
 * factory stores only the module and the provider, and each get() repeats the lookup.
 */
package com.dalvotia.app.di.module;

import com.dalvotia.data.JdLiveApi;
import com.dalvotia.data.remote.LiveRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataRepositoryFactory implements Factory<JdLiveApi> {
    private final AppModule module;
    private final Provider<LiveRepository> liveRepositoryProvider;

    public DataRepositoryFactory(AppModule module, Provider<LiveRepository> liveRepositoryProvider) {
        assert module != null;
        this.module = module;
        assert liveRepositoryProvider != null;
        this.liveRepositoryProvider = liveRepositoryProvider;
    }

    @Override
    public JdLiveApi get() {
        // A null from either the provider or the module ends here as a NullPointerException with
        // this message.
        return Preconditions.checkNotNull(this.module.provideDataRepository(this.liveRepositoryProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<JdLiveApi> create(AppModule module, Provider<LiveRepository> liveRepositoryProvider) {
        return new DataRepositoryFactory(module, liveRepositoryProvider);
    }

    public static JdLiveApi provide(AppModule instance, LiveRepository liveRepository) {
        return instance.provideDataRepository(liveRepository);
    }
}
