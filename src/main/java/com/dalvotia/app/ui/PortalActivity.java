/*
 * Splash screen that waits two seconds and then routes by the "isfirst" preference: on first
 * launch it opens UserGuideActivity and sets the flag to false, otherwise it opens the main tab at
 * index 0 with no transition animation and finishes. Alongside this it enqueues a DiscoveryKey
 * request through Retrofit with Gson conversion and, on a successful response, stores its
 * privateKey in AppConfig.discoveryPrivateKey. The delayed route and the network call are
 * independent, so navigation does not wait for the key.
 */
package com.dalvotia.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.dalvotia.R;
import com.dalvotia.app.JumpRouter;
import com.dalvotia.app.api.discovery.DiscoveryKey;
import com.dalvotia.app.api.discovery.JddBaseService;
import com.dalvotia.app.config.AppConfig;
import com.dalvotia.app.utils.SharedPrefsHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class PortalActivity extends BaseFullScreenActivity {


    private static final int SPLASH_DELAY_MS = 2000;

    /**
     * Runs the routing decision in applyFullScreen once the splash delay elapses.
     */
    private Runnable navigateRunnable=new Runnable() {
        @Override
        public void run() {
            applyFullScreen();
        }
    };
    private int splashDelay;

    private Handler handler;


    private Retrofit retrofit;
    private JddBaseService jddService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        splashDelay = SPLASH_DELAY_MS;
        setContentView(R.layout.activity_portal);

        //schedule navigate
        scheduleNavigation(splashDelay);

        //fetch discovery key
        fetchDiscoveryKey();

    }

    @Override
    protected void onDestroy() {
        // Removing the pending callback stops a destroyed splash from starting another activity
        // when it is closed before the delay ends.
        if (handler != null) handler.removeCallbacks(navigateRunnable);
        super.onDestroy();
    }

    private void scheduleNavigation(long delayMillis) {
        // A zero or negative delay routes immediately instead of posting to the Handler.
        if (delayMillis <= 0) {
            applyFullScreen();
        } else {
            if (handler == null) handler = new Handler();
            handler.postDelayed(navigateRunnable, delayMillis);
        }

    }


    private void applyFullScreen() {

        // The flag defaults to true, so a device with no stored value is treated as a first
        // launch; commit writes it synchronously before this activity finishes.
        if (SharedPrefsHelper.getPreferences(PortalActivity.this).getBoolean(
                "isfirst", true)) {
            hideSystemUi();
            SharedPrefsHelper.getPreferences(PortalActivity.this).edit().putBoolean("isfirst", false).commit();
        } else {
            JumpRouter.openMainTab(this, 0);
            overridePendingTransition(0, 0);
            finish();
        }
    }

    private void hideSystemUi() {
        startActivity(new Intent(this, UserGuideActivity.class));
        finish();
    }


    private void fetchDiscoveryKey() {
        retrofit = new Retrofit.Builder()
                .baseUrl("https://api.shop.example")
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .build();

        jddService = retrofit.create(JddBaseService.class);
        //fetch discovery key
        Call<DiscoveryKey> keyCall = jddService.getDiscoveryKey();
        keyCall.enqueue(new Callback<DiscoveryKey>() {
            @Override
            public void onResponse(Call<DiscoveryKey> call, Response<DiscoveryKey> response) {
                // Unsuccessful responses and failures leave AppConfig.discoveryPrivateKey
                // unchanged.
                if (response.isSuccessful()) {
                    AppConfig.discoveryPrivateKey = response.body().privateKey;
                }
            }

            @Override
            public void onFailure(Call<DiscoveryKey> call, Throwable t) {

            }

        });

    }

}
