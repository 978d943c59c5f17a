package com.dalvotia.app.di.component;

import android.app.Activity;
import android.content.Context;

import com.dalvotia.app.JumpRouter;
import com.dalvotia.app.api.JDHomeService;
import com.dalvotia.app.api.JDService;
import com.dalvotia.app.api.discovery.DiscoveryService;
import com.dalvotia.app.api.user.MyjdService;
import com.dalvotia.app.di.module.AccessDataFactory;
import com.dalvotia.app.di.module.AppModule;
import com.dalvotia.app.di.module.ContextFactory;
import com.dalvotia.app.di.module.DatabaseFactory;
import com.dalvotia.app.di.module.DiscoveryServiceFactory;
import com.dalvotia.app.di.module.FaxianClientFactory;
import com.dalvotia.app.di.module.HomeDataFactory;
import com.dalvotia.app.di.module.HomeClientFactory;
import com.dalvotia.app.di.module.JDHomeServiceFactory;
import com.dalvotia.app.di.module.JDServiceFactory;
import com.dalvotia.app.di.module.DataRepositoryFactory;
import com.dalvotia.app.di.module.MyjdServiceFactory;
import com.dalvotia.app.di.module.AppStoreFactory;
import com.dalvotia.app.di.core.module.DataSourceFactory;
import com.dalvotia.app.net.ApiClient;
import com.dalvotia.app.reminder.ReminderRepository;
import com.dalvotia.app.reminder.ReminderRepositoryFactory;
import com.dalvotia.data.DiscoveryApi;
import com.dalvotia.data.database.DatabaseManager;
import com.dalvotia.data.remote.DiscoveryRepository;
import com.dalvotia.data.remote.DiscoveryRepository_Factory;
import com.dalvotia.data.remote.GenCodeDataSourceFactory;
import com.dalvotia.data.remote.HomeRepository;
import com.dalvotia.data.remote.HomeRepository_Factory;
import com.dalvotia.data.remote.GenCodeDataSource;
import com.dalvotia.data.remote.LiveRepository;
import com.dalvotia.data.remote.LiveRepository_Factory;
import com.dalvotia.data.ContentApi;
import com.dalvotia.data.LiveApi;
import com.dalvotia.data.GenKeyApi;

import javax.inject.Provider;

/**
 * Holds one Provider per binding; all of them are built once, in the constructor, from the
 * Builder's AppModule.
 */
public final class DaggerAppComponent implements AppComponent {
  private Provider<Context> contextProvider;

  private Provider<ApiClient> apiClientProvider;

  private Provider<JDHomeService> jdHomeServiceProvider;

  private Provider<HomeRepository> cacheProvider;

  private Provider<ContentApi> dataManagerProvider;

  private Provider<ApiClient> apiRetrofitProvider;

  private Provider<JDService> jdServiceProvider;

  private Provider<DatabaseManager> databaseProvider;

  private Provider<ReminderRepository> reminderProvider;

  private Provider<LiveRepository> userRepositoryProvider;

  private Provider<LiveApi> dataStoreProvider;

  private Provider<GenCodeDataSource> jdRepositoryProvider;

  private Provider<GenKeyApi> dataHelperProvider;

  private Provider<DiscoveryService> discoveryServiceProvider;

  private Provider<DiscoveryRepository> discoveryRepositoryProvider;

  private Provider<DiscoveryApi> dataSourceProvider;

  private Provider<JumpRouter> configProvider;

  private Provider<MyjdService> myjdServiceProvider;

  private DaggerAppComponent(Builder builder) {
    // This runs only when Java assertions are enabled; build() has already rejected a missing
    // module.
    assert builder != null;
    initialize(builder);
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  /**
   * Order matters: each factory receives the current value of earlier provider fields, so a
   * provider must be assigned before any line that passes it on, or null gets captured.
   */
  private void initialize(final Builder builder) {

    // contextProvider is passed to several later repositories, so it is assigned first.
    this.contextProvider = dagger.internal.c.a(ContextFactory.create(builder.module));

    // This client feeds only JDHomeService; the other services share apiRetrofitProvider.
    this.apiClientProvider = dagger.internal.c.a(HomeClientFactory.create(builder.module));
    this.jdHomeServiceProvider =
        dagger.internal.c.a(JDHomeServiceFactory.create(builder.module, apiClientProvider));
    // Assigned straight from the factory's create, not passed through c.a as the module-backed
    // providers are.
    this.cacheProvider =
        HomeRepository_Factory.create(
            jdHomeServiceProvider,
            contextProvider
           );
    this.dataManagerProvider =
        dagger.internal.c.a(HomeDataFactory.create(builder.module, cacheProvider));

    // Shared by JDService, DiscoveryService and MyjdService; reassigning it changes all three.
    this.apiRetrofitProvider =
        dagger.internal.c.a(FaxianClientFactory.create(builder.module));
    this.jdServiceProvider =
        dagger.internal.c.a(JDServiceFactory.create(builder.module, apiRetrofitProvider));
    this.databaseProvider =
        dagger.internal.c.a(DatabaseFactory.create(builder.module));
    // Needs databaseProvider and contextProvider already set, and must precede
    // userRepositoryProvider, which takes it.
    this.reminderProvider =
        ReminderRepositoryFactory.create(databaseProvider, contextProvider);
    // Requires jdServiceProvider and reminderProvider assigned above.
    this.userRepositoryProvider =
        LiveRepository_Factory.create(
            dagger.internal.h.a(), jdServiceProvider, reminderProvider, contextProvider);
    this.dataStoreProvider =
        dagger.internal.c.a(
            DataRepositoryFactory.create(builder.module, userRepositoryProvider));
    // Uses the same jdServiceProvider instance as LiveRepository and DiscoveryRepository.
    this.jdRepositoryProvider =
        GenCodeDataSourceFactory.create(
            dagger.internal.h.a(),
            jdServiceProvider,
            contextProvider);
    this.dataHelperProvider =
        dagger.internal.c.a(DataSourceFactory.create(builder.module, jdRepositoryProvider));

    this.discoveryServiceProvider =
        dagger.internal.c.a(
            DiscoveryServiceFactory.create(builder.module, apiRetrofitProvider));
    // Needs discoveryServiceProvider, so it must come after that assignment.
    this.discoveryRepositoryProvider =
        DiscoveryRepository_Factory.create(
            dagger.internal.h.a(),
            discoveryServiceProvider,
            jdServiceProvider,
            contextProvider);
    this.dataSourceProvider =
        dagger.internal.c.a(
            AccessDataFactory.create(builder.module, discoveryRepositoryProvider));
    // Built from the module alone, with no dependency on other providers.
    this.configProvider = dagger.internal.c.a(AppStoreFactory.create(builder.module));
    this.myjdServiceProvider =
        dagger.internal.c.a(MyjdServiceFactory.create(builder.module, apiRetrofitProvider));
  }

  @Override
  public void inject(Activity activity) {
    dagger.internal.h.a().a(activity);
  }

  @Override
  public Context getContext() {
    return contextProvider.get();
  }

  @Override
  public ContentApi getDataManager() {
    return dataManagerProvider.get();
  }

  @Override
  public LiveApi getDataStore() {
    return dataStoreProvider.get();
  }

  @Override
  public GenKeyApi getDataHelper() {
    return dataHelperProvider.get();
  }

  @Override
  public DiscoveryApi getDataSource() {
    return dataSourceProvider.get();
  }

  @Override
  public JumpRouter getConfig() {
    return configProvider.get();
  }

  @Override
  public MyjdService getMyjdService() {
    return myjdServiceProvider.get();
  }

  @Override
  public ReminderRepository getReminder() {
    // Builds a new ReminderRepository on every call from the current database and context;
    // reminderProvider is not used here.
    return new ReminderRepository(databaseProvider.get(), contextProvider.get());
  }

  public static final class Builder {
    private AppModule module;

    private Builder() {}

    public AppComponent build() {
      // Rejects a missing module before any provider is created.
      if (module == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponent(this);
    }

    public Builder setModule(AppModule module) {
      // The stored value is the result of i.a, not necessarily the argument itself.
      this.module = dagger.internal.i.a(module);
      return this;
    }
  }
}
