/*
 * Implements AppComponent by building a graph of Provider fields once, in initialize, and serving
 * each getter from them. Every provider built from builder.module is wrapped in
 * DoubleCheck.provider, which caches the first result so all consumers share one instance. The
 * providers from HomeRepository_Factory, ReminderRepositoryFactory, LiveRepository_Factory,
 * GenCodeDataSourceFactory and DiscoveryRepository_Factory are assigned unwrapped, so any reuse of
 * those rests on their own factories. Two ApiClient providers feed different services:
 * apiClientProvider only JDHomeService, apiRetrofitProvider the JDService, DiscoveryService and
 * MyjdService. Builder must be given an AppModule before build.
 */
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
import com.dalvotia.app.di.module.DataSourceFactory;
import com.dalvotia.app.net.ApiClient;
import com.dalvotia.app.reminder.ReminderRepository;
import com.dalvotia.app.reminder.ReminderRepositoryFactory;
import com.dalvotia.data.DiscoveryApi;
import com.dalvotia.data.database.DalvotiaDatabaseManager;
import com.dalvotia.data.remote.DiscoveryRepository;
import com.dalvotia.data.remote.DiscoveryRepository_Factory;
import com.dalvotia.data.remote.GenCodeDataSourceFactory;
import com.dalvotia.data.remote.HomeRepository;
import com.dalvotia.data.remote.HomeRepository_Factory;
import com.dalvotia.data.remote.GenCodeDataSource;
import com.dalvotia.data.remote.LiveRepository;
import com.dalvotia.data.remote.LiveRepository_Factory;
import com.dalvotia.data.ContentApi;
import com.dalvotia.data.JdLiveApi;
import com.dalvotia.data.GenKeyApi;

import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Read by getContext, getReminder and every factory below that builds a repository or data
   * source.
   */
  private Provider<Context> contextProvider;

  /**
   * Consumed only by jdHomeServiceProvider; the other services use apiRetrofitProvider.
   */
  private Provider<ApiClient> apiClientProvider;

  private Provider<JDHomeService> jdHomeServiceProvider;

  /**
   * Only HomeDataFactory reads it, to build dataManagerProvider.
   */
  private Provider<HomeRepository> cacheProvider;

  private Provider<ContentApi> dataManagerProvider;

  /**
   * One cached ApiClient shared by the JDService, DiscoveryService and MyjdService providers.
   */
  private Provider<ApiClient> apiRetrofitProvider;

  /**
   * Passed to the LiveRepository, GenCodeDataSource and DiscoveryRepository factories.
   */
  private Provider<JDService> jdServiceProvider;

  /**
   * Read by ReminderRepositoryFactory and directly by getReminder.
   */
  private Provider<DalvotiaDatabaseManager> databaseProvider;

  /**
   * Only LiveRepository_Factory reads this; getReminder builds its repository without it.
   */
  private Provider<ReminderRepository> reminderProvider;

  private Provider<LiveRepository> userRepositoryProvider;

  private Provider<JdLiveApi> dataStoreProvider;

  private Provider<GenCodeDataSource> jdRepositoryProvider;

  private Provider<GenKeyApi> dataHelperProvider;

  private Provider<DiscoveryService> discoveryServiceProvider;

  private Provider<DiscoveryRepository> discoveryRepositoryProvider;

  private Provider<DiscoveryApi> dataSourceProvider;

  private Provider<JumpRouter> configProvider;

  private Provider<MyjdService> myjdServiceProvider;

  /**
   * Private, so build is the only caller; the assert checks builder only when JVM assertions are
   * enabled.
   */
  private DaggerAppComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  /**
   * Usage is newBuilder().setModule(module).build(); omitting setModule makes build throw.
   */
  public static Builder newBuilder() {
    return new Builder();
  }

  /**
   * Each factory receives the field's value at the moment its line runs, so a provider must be
   * assigned above its first use; moving jdServiceProvider below userRepositoryProvider, for
   * example, would hand null to LiveRepository_Factory.
   */
  private void initialize(final Builder builder) {

    this.contextProvider = DoubleCheck.provider(ContextFactory.create(builder.module));

    this.apiClientProvider = DoubleCheck.provider(HomeClientFactory.create(builder.module));
    // Built on apiClientProvider, which makes JDHomeService the only service here not on
    // apiRetrofitProvider.
    this.jdHomeServiceProvider =
        DoubleCheck.provider(JDHomeServiceFactory.create(builder.module, apiClientProvider));
    // Assigned straight from the factory's create, not passed through DoubleCheck.provider as the module-backed
    // providers are.
    this.cacheProvider =
        HomeRepository_Factory.create(
            jdHomeServiceProvider,
            contextProvider
           );
    // Wrapping here means getDataManager returns the same ContentApi on every call.
    this.dataManagerProvider =
        DoubleCheck.provider(HomeDataFactory.create(builder.module, cacheProvider));

    this.apiRetrofitProvider =
        DoubleCheck.provider(FaxianClientFactory.create(builder.module));
    this.jdServiceProvider =
        DoubleCheck.provider(JDServiceFactory.create(builder.module, apiRetrofitProvider));
    this.databaseProvider =
        DoubleCheck.provider(DatabaseFactory.create(builder.module));
    this.reminderProvider =
        ReminderRepositoryFactory.create(databaseProvider, contextProvider);
    // The noOp members injector means no field injection happens on the created LiveRepository.
    this.userRepositoryProvider =
        LiveRepository_Factory.create(
            MembersInjectors.noOp(), jdServiceProvider, reminderProvider, contextProvider);
    // Caching here, not in userRepositoryProvider, is what makes getDataStore return one JdLiveApi
    // across calls.
    this.dataStoreProvider =
        DoubleCheck.provider(
            DataRepositoryFactory.create(builder.module, userRepositoryProvider));
    this.jdRepositoryProvider =
        GenCodeDataSourceFactory.create(
            MembersInjectors.noOp(),
            jdServiceProvider,
            contextProvider);
    this.dataHelperProvider =
        DoubleCheck.provider(DataSourceFactory.create(builder.module, jdRepositoryProvider));

    this.discoveryServiceProvider =
        DoubleCheck.provider(
            DiscoveryServiceFactory.create(builder.module, apiRetrofitProvider));
    // Takes both discoveryServiceProvider and jdServiceProvider, so it must stay below both
    // assignments.
    this.discoveryRepositoryProvider =
        DiscoveryRepository_Factory.create(
            MembersInjectors.noOp(),
            discoveryServiceProvider,
            jdServiceProvider,
            contextProvider);
    this.dataSourceProvider =
        DoubleCheck.provider(
            AccessDataFactory.create(builder.module, discoveryRepositoryProvider));
    // Depends on the module alone, so its position among the other assignments does not matter.
    this.configProvider = DoubleCheck.provider(AppStoreFactory.create(builder.module));
    // Shares the cached apiRetrofitProvider client with JDService and DiscoveryService.
    this.myjdServiceProvider =
        DoubleCheck.provider(MyjdServiceFactory.create(builder.module, apiRetrofitProvider));
  }

  @Override
  public void inject(Activity activity) {
    // Does nothing to the Activity: the noOp injector sets no fields, so calling inject has no
    // effect.
    MembersInjectors.<Activity>noOp().injectMembers(activity);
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
  public JdLiveApi getDataStore() {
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
    // Builds a new ReminderRepository on every call from the cached database and Context, so two
    // calls return distinct repositories that share those two objects.
    return new ReminderRepository(databaseProvider.get(), contextProvider.get());
  }

  /**
   * Private constructor makes newBuilder the only way to obtain one.
   */
  public static final class Builder {
    private AppModule module;

    private Builder() {}

    /**
     * Fails fast: newBuilder().build() throws IllegalStateException naming AppModule before any
     * provider is created.
     */
    public AppComponent build() {
      if (module == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponent(this);
    }

    /**
     * Preconditions.checkNotNull throws NullPointerException on null; a second call replaces the
     * earlier module, and returning this allows chaining.
     */
    public Builder setModule(AppModule module) {
      // The stored value is the module checked non-null.
      this.module = Preconditions.checkNotNull(module);
      return this;
    }
  }
}
