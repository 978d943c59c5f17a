/*
 * Supplies ContentApi by passing a HomeRepository from its provider to AppModule.provideHomeData,
 * which returns the same object as the interface. get() does this with a null check, and provide()
 * does it for callers already holding a repository.
 */
package com.dalvotia.app.di.module;

import com.dalvotia.data.ContentApi;
import com.dalvotia.data.remote.HomeRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class HomeDataFactory implements Factory<ContentApi> {
    private final AppModule module;
    private final Provider<HomeRepository> homeRepositoryProvider;

    public HomeDataFactory(AppModule module, Provider<HomeRepository> homeRepositoryProvider) {
        assert module != null;
        this.module = module;
        assert homeRepositoryProvider != null;
        this.homeRepositoryProvider = homeRepositoryProvider;
    }

    @Override
    public ContentApi get() {
        // The provider is asked on every call, and the factory does not keep the returned
        // ContentApi.
        return Preconditions.checkNotNull(this.module.provideHomeData(this.homeRepositoryProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ContentApi> create(AppModule module, Provider<HomeRepository> homeRepositoryProvider) {
        return new HomeDataFactory(module, homeRepositoryProvider);
    }

    public static ContentApi provide(AppModule instance, HomeRepository homeRepository) {
        return instance.provideHomeData(homeRepository);
    }
}
