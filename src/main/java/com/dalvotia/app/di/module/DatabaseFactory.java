/*
 * Supplies DalvotiaDatabaseManager through AppModule.provideDatabase, which calls
 * DalvotiaDatabaseManager.getInstance with the stored Application. get() throws
 * NullPointerException if that yields null.
 */
package com.dalvotia.app.di.module;

import com.dalvotia.data.database.DalvotiaDatabaseManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DatabaseFactory implements Factory<DalvotiaDatabaseManager> {
    private final AppModule module;

    public DatabaseFactory(AppModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public DalvotiaDatabaseManager get() {
        return Preconditions.checkNotNull(this.module.provideDatabase(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<DalvotiaDatabaseManager> create(AppModule module) {
        return new DatabaseFactory(module);
    }

    public static DalvotiaDatabaseManager provide(AppModule instance) {
        // Reaches getInstance through the module without the null check that get() applies.
        return instance.provideDatabase();
    }
}
