/*
 * Dagger factory that builds a new ReminderRepository on every get(), taking the database manager
 * and the context from their providers at that moment. The asserts check the providers only when
 * Java assertions are enabled; otherwise a null provider fails later, at get().
 */
package com.dalvotia.app.reminder;

import android.content.Context;

import com.dalvotia.data.database.DalvotiaDatabaseManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ReminderRepositoryFactory implements Factory<ReminderRepository> {
    private final Provider<DalvotiaDatabaseManager> databaseProvider;
    private final Provider<Context> contextProvider;

    public ReminderRepositoryFactory(Provider<DalvotiaDatabaseManager> databaseProvider, Provider<Context> contextProvider) {
        assert databaseProvider != null;
        this.databaseProvider = databaseProvider;
        assert contextProvider != null;
        this.contextProvider = contextProvider;
    }

    @Override
    public ReminderRepository get() {
        return new ReminderRepository(databaseProvider.get(), contextProvider.get());
    }

    public static Factory<ReminderRepository> create(Provider<DalvotiaDatabaseManager> databaseProvider, Provider<Context> contextProvider) {
        return new ReminderRepositoryFactory(databaseProvider, contextProvider);
    }
}
