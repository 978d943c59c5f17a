/*
 * Supplies GenKeyApi by passing a GenCodeDataSource from its provider to
 * AppModule.provideDataSource, which returns it unchanged under the interface type. get() performs
 * the lookup with a null check, and provide() bypasses the check.
 */
package com.dalvotia.app.di.module;

import com.dalvotia.data.GenKeyApi;
import com.dalvotia.data.remote.GenCodeDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataSourceFactory implements Factory<GenKeyApi> {
    private final AppModule module;
    private final Provider<GenCodeDataSource> genCodeDataSourceProvider;

    public DataSourceFactory(AppModule module, Provider<GenCodeDataSource> genCodeDataSourceProvider) {
        assert module != null;
        this.module = module;
        assert genCodeDataSourceProvider != null;
        // Asserts run only when assertions are enabled. Without them, a null provider is stored
        // here and fails later on the first get().
        this.genCodeDataSourceProvider = genCodeDataSourceProvider;
    }

    @Override
    public GenKeyApi get() {
        return Preconditions.checkNotNull(this.module.provideDataSource(this.genCodeDataSourceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<GenKeyApi> create(AppModule module, Provider<GenCodeDataSource> genCodeDataSourceProvider) {
        return new DataSourceFactory(module, genCodeDataSourceProvider);
    }

    public static GenKeyApi provide(AppModule instance, GenCodeDataSource aLiveRepository) {
        return instance.provideDataSource(aLiveRepository);
    }
}
