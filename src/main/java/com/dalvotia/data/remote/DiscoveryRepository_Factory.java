/*
 * Creates DiscoveryRepository instances for dependency injection. Each get() pulls a
 * DiscoveryService, a JDService and a Context from their providers and calls the @Inject
 * constructor. It then runs the new object through the members injector before returning it.
 * create is the static entry point and builds the factory from the same four arguments.
 */
package com.dalvotia.data.remote;

import android.content.Context;

import com.dalvotia.app.api.JDService;
import com.dalvotia.app.api.discovery.DiscoveryService;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DiscoveryRepository_Factory implements Factory<DiscoveryRepository> {
  private final MembersInjector<DiscoveryRepository> membersInjector;

  private final Provider<DiscoveryService> discoveryServiceProvider;

  private final Provider<JDService> jdServiceProvider;

  private final Provider<Context> contextProvider;

  public DiscoveryRepository_Factory(
      MembersInjector<DiscoveryRepository> membersInjector,
      Provider<DiscoveryService> discoveryServiceProvider,
      Provider<JDService> jdServiceProvider,
      Provider<Context> contextProvider) {
    // These null checks run only when Java assertions are enabled; otherwise a null provider shows
    // up later as a NullPointerException in get().
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert discoveryServiceProvider != null;
    this.discoveryServiceProvider = discoveryServiceProvider;
    assert jdServiceProvider != null;
    this.jdServiceProvider = jdServiceProvider;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public DiscoveryRepository get() {
    // A new repository is built on every call; this factory keeps no instance.
    return MembersInjectors.injectMembers(
        membersInjector,
        new DiscoveryRepository(
            discoveryServiceProvider.get(), jdServiceProvider.get(), contextProvider.get()));
  }

  public static Factory<DiscoveryRepository> create(
      MembersInjector<DiscoveryRepository> membersInjector,
      Provider<DiscoveryService> discoveryServiceProvider,
      Provider<JDService> jdServiceProvider,
      Provider<Context> contextProvider) {
    return new DiscoveryRepository_Factory(
        membersInjector, discoveryServiceProvider, jdServiceProvider, contextProvider);
  }
}
