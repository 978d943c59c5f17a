/*
 * Dagger component contract at @Singleton scope, built from AppModule alone; callers fetch the
 * Context, four data APIs, JumpRouter, MyjdService and ReminderRepository from it through getters.
 */
package com.dalvotia.app.di.component;

import android.app.Activity;
import android.content.Context;

import com.dalvotia.app.JumpRouter;
import com.dalvotia.app.api.user.MyjdService;
import com.dalvotia.app.di.module.AppModule;
import com.dalvotia.app.reminder.ReminderRepository;
import com.dalvotia.data.DiscoveryApi;
import com.dalvotia.data.ContentApi;
import com.dalvotia.data.JdLiveApi;
import com.dalvotia.data.GenKeyApi;

import dagger.Component;

import javax.inject.Singleton;

/**
 * Getter names differ from their return types: getDataManager returns ContentApi, getDataStore
 * JdLiveApi, getDataHelper GenKeyApi, getDataSource DiscoveryApi.
 */
@Singleton
@Component(modules = {AppModule.class})
public interface AppComponent {

    Context getContext();

    // Members injection follows the declared Activity type, so @Inject fields declared on
    // subclasses are not filled through this method.
    void inject(Activity activity);

    ContentApi getDataManager();

    JdLiveApi getDataStore();

    GenKeyApi getDataHelper();

    DiscoveryApi getDataSource();

    JumpRouter getConfig();

    MyjdService getMyjdService();

    ReminderRepository getReminder();

}
