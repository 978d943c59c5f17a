/*
 * Creates GenCodeDataSource objects for Dagger. Each get() builds a new instance from the current
 * values of the service and context providers, then runs the members injector on it, so nothing is
 * cached between calls. create() is the static way to build the factory from those three pieces.
 */
package com.dalvotia.data.remote;

import android.content.Context;

import com.dalvotia.app.api.JDService;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class GenCodeDataSourceFactory implements Factory<GenCodeDataSource> {
  private final MembersInjector<GenCodeDataSource> membersInjector;

  private final Provider<JDService> jdServiceProvider;

  private final Provider<Context> contextProvider;

  public GenCodeDataSourceFactory(
      MembersInjector<GenCodeDataSource> membersInjector,
      Provider<JDService> jdServiceProvider,
      Provider<Context> contextProvider) {
    this.membersInjector = membersInjector;
    this.jdServiceProvider = jdServiceProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public GenCodeDataSource get() {
    // injectMembers returns the same instance after injection, so the caller gets the object
    // constructed here.
    return MembersInjectors.injectMembers(
        membersInjector, new GenCodeDataSource(jdServiceProvider.get(), contextProvider.get()));
  }

  public static Factory<GenCodeDataSource> create(
      MembersInjector<GenCodeDataSource> membersInjector,
      Provider<JDService> jdServiceProvider,
      Provider<Context> contextProvider) {
    return new GenCodeDataSourceFactory(membersInjector, jdServiceProvider, contextProvider);
  }
}
