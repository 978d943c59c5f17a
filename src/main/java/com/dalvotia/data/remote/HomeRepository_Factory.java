/*
 * Supplies HomeRepository for dependency injection, building a new instance from the JDHomeService
 * and Context providers on each get(); unlike the discovery factory it runs no members injector.
 */
package com.dalvotia.data.remote;

import android.content.Context;

import com.dalvotia.app.api.JDHomeService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HomeRepository_Factory implements Factory<HomeRepository> {
  private final Provider<JDHomeService> jdHomeServiceProvider;

  private final Provider<Context> contextProvider;

  public HomeRepository_Factory(Provider<JDHomeService> jdHomeServiceProvider,
      Provider<Context> contextProvider) {
    // Checked only when Java assertions are enabled.
    assert jdHomeServiceProvider != null;
    this.jdHomeServiceProvider = jdHomeServiceProvider;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  /**
   * No instance is kept; every call constructs a repository, which also builds a new DesCipher.
   */
  @Override
  public HomeRepository get() {
    return new HomeRepository(jdHomeServiceProvider.get(), contextProvider.get());
  }

  public static Factory<HomeRepository> create(
      Provider<JDHomeService> jdHomeServiceProvider,
      Provider<Context> contextProvider) {
    return new HomeRepository_Factory(jdHomeServiceProvider, contextProvider);
  }
}
