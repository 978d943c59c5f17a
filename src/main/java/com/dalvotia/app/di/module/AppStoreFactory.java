/*
 * Supplies a JumpRouter through AppModule.provideAppStore, which builds a new JumpRouter on every
 * call. get() adds a null check and provide() does not.
 */
package com.dalvotia.app.di.module;

import com.dalvotia.app.JumpRouter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppStoreFactory implements Factory<JumpRouter> {
    private final AppModule module;

    public AppStoreFactory(AppModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public JumpRouter get() {
        // The factory holds no instance, so each get() yields a separate JumpRouter. A null from
        // the module throws NullPointerException.
        return Preconditions.checkNotNull(this.module.provideAppStore(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<JumpRouter> create(AppModule module) {
        return new AppStoreFactory(module);
    }

    public static JumpRouter provide(AppModule instance) {
        return instance.provideAppStore();
    }
}
