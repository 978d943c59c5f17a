/*
 * Supplies the application Context that AppModule received in its constructor, through
 * provideContext. get() rejects null with NullPointerException, while provide() returns the
 * module's value unchecked.
 */
package com.dalvotia.app.di.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextFactory implements Factory<Context> {
    private final AppModule module;

    public ContextFactory(AppModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public Context get() {
        // If AppModule was built with a null Application, the failure happens here rather than
        // when the module was constructed.
        return Preconditions.checkNotNull(this.module.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<Context> create(AppModule module) {
        return new ContextFactory(module);
    }

    public static Context provide(AppModule instance) {
        return instance.provideContext();
    }
}
