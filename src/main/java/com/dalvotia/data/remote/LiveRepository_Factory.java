/*
 * Builds a LiveRepository on each get() call. It takes one value from each of the three providers
 * and passes them to the constructor in the order service, reminder repository, context. It then
 * hands the new object to the members injector, so injected fields are set before the object is
 * returned. create is a static shortcut for the constructor.
 */
package com.dalvotia.data.remote;

import android.content.Context;

import com.dalvotia.app.api.JDService;
import com.dalvotia.app.reminder.ReminderRepository;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class LiveRepository_Factory implements Factory<LiveRepository> {
  /**
   * Applied after construction, so field injection always sees a fully constructed LiveRepository.
   */
  private final MembersInjector<LiveRepository> membersInjector;

  private final Provider<JDService> jdServiceProvider;

  private final Provider<ReminderRepository> reminderManagerProvider;

  private final Provider<Context> contextProvider;

  public LiveRepository_Factory(
      MembersInjector<LiveRepository> membersInjector,
      Provider<JDService> jdServiceProvider,
      Provider<ReminderRepository> reminderManagerProvider,
      Provider<Context> contextProvider) {
    this.membersInjector = membersInjector;
    this.jdServiceProvider = jdServiceProvider;
    this.reminderManagerProvider = reminderManagerProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public LiveRepository get() {
    // Each call asks every provider again; whether the same instances come back depends on how
    // those providers are scoped.
    return MembersInjectors.injectMembers(
        membersInjector,
        new LiveRepository(jdServiceProvider.get(), reminderManagerProvider.get(), contextProvider.get()));
  }

  public static Factory<LiveRepository> create(
      MembersInjector<LiveRepository> membersInjector,
      Provider<JDService> jdServiceProvider,
      Provider<ReminderRepository> reminderManagerProvider,
      Provider<Context> contextProvider) {
    return new LiveRepository_Factory(
        membersInjector, jdServiceProvider, reminderManagerProvider, contextProvider);
  }
}
