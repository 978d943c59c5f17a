package com.dalvotia.app.di.module;

import android.app.Application;
import android.content.Context;

import com.dalvotia.app.JumpRouter;
import com.dalvotia.app.api.JDHomeService;
import com.dalvotia.app.api.JDService;
import com.dalvotia.app.api.discovery.DiscoveryService;
import com.dalvotia.app.api.user.MyjdService;
import com.dalvotia.app.net.ApiClient;
import com.dalvotia.data.ContentApi;
import com.dalvotia.data.DiscoveryApi;
import com.dalvotia.data.GenKeyApi;
import com.dalvotia.data.JdLiveApi;
import com.dalvotia.data.database.DalvotiaDatabaseManager;
import com.dalvotia.data.remote.DiscoveryRepository;
import com.dalvotia.data.remote.GenCodeDataSource;
import com.dalvotia.data.remote.HomeRepository;
import com.dalvotia.data.remote.LiveRepository;

import dagger.Module;
import dagger.Provides;

import javax.inject.Named;
import javax.inject.Singleton;

/**
 * Module that provides the application-level dependencies.
 */
@Module
public class AppModule {

    /**
     * The Application is held for the module's lifetime. Both the provided Context and the
     * database manager are built from it, so neither is tied to an Activity.
     */
    private final Application application;

    public AppModule(Application application) {
        this.application = application;
    }

    /**
     * provide ApplicationContext
     */
    @Provides
    @Singleton
    Context provideContext() {
        // The Application itself is the singleton Context, so every consumer gets an
        // application-scoped context.
        return application;
    }

    /**
     * provide the ApiClient for the discovery server.
     */
    @Provides
    @Named("faxian")
    @Singleton
    ApiClient provideFaxianClient() {
        // This client and the "home" client share the ApiClient type. Every consumer must name the
        // qualifier to pick one.
        return new ApiClient("http://discovery-api.example");
    }

    /**
     * provide a JDService, methods can be invoked like a java method.
     */
    @Provides
    @Singleton
    JDService provideJDService(@Named("faxian") ApiClient apiClient) {
        // JDService, MyjdService and DiscoveryService all come from the same "faxian" client and
        // so share its base address.
        return apiClient.createService(JDService.class);
    }

    /**
     * provide a MyjdService, methods can be invoked like a java method.
     */
    @Provides
    @Singleton
    MyjdService provideMyjdService(@Named("faxian") ApiClient apiClient) {
        return apiClient.createService(MyjdService.class);
    }

    /**
     * provide a DiscoveryService, methods can be invoked like a java method.
     */
    @Provides
    @Singleton
    DiscoveryService provideDiscoveryService(@Named("faxian") ApiClient apiClient) {
        return apiClient.createService(DiscoveryService.class);

    }

    /**
     * provide the ApiClient for the home server.
     */
    @Provides
    @Named("home")
    @Singleton
    ApiClient provideHomeClient() {
        // JDHomeService is the only service built on this client. Switching its qualifier to
        // "faxian" would change the server it calls.
        return new ApiClient("http://home-api.example");
    }

    /**
     * provide a JDHomeService, methods can be invoked like a java method.
     */
    @Provides
    @Singleton
    JDHomeService provideJDHomeService(@Named("home")  ApiClient apiClient) {
        return apiClient.createService(JDHomeService.class);
    }

    /**
     * provide the LiveRepository as JdLiveApi.
     */
    @Provides
    @Singleton
    JdLiveApi provideDataRepository(LiveRepository LiveRepository) {
        // This is an interface binding only: the argument is returned as is, with no wrapping.
        return LiveRepository;
    }

    /**
     * provide the GenCodeDataSource as GenKeyApi.
     */
    @Provides
    @Singleton
    GenKeyApi provideDataSource(GenCodeDataSource aLiveRepository) {
        // The GenCodeDataSource instance is exposed unchanged as GenKeyApi.
        return aLiveRepository;
    }

    /**
     * provide the DiscoveryRepository as DiscoveryApi.
     */
    @Provides
    @Singleton
    DiscoveryApi provideAccessData(DiscoveryRepository dataRepository) {
        // The DiscoveryRepository instance is exposed unchanged as DiscoveryApi.
        return dataRepository;
    }

    /**
     * provide the HomeRepository as ContentApi.
     */
    @Provides
    @Singleton
    ContentApi provideHomeData(HomeRepository homeRepository) {
        return homeRepository;
    }


    /**
     * provide the DalvotiaDatabaseManager.
     */
    @Provides
    @Singleton
    DalvotiaDatabaseManager provideDatabase() {
        // getInstance receives the Application, never an Activity, whoever requests the database.
        return DalvotiaDatabaseManager.getInstance(application);
    }


    /**
     * provide a JumpRouter.
     */
    @Provides
    @Singleton
    JumpRouter provideAppStore() {
        // With @Singleton, one JumpRouter is shared per component instead of one per injection.
        return new JumpRouter();
    }

}
