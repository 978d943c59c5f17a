package com.dalvotia.app.net;

import com.dalvotia.app.DalvotiaApplication;
import com.dalvotia.app.utils.NetworkUtils;
import com.jd.andcomm.lifecycle.LoggerHolder;
import com.jd.andcomm.util.SingletonFactory;

import java.io.IOException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.ab;
import okhttp3.l;
import okhttp3.m;
import okhttp3.t;
import okhttp3.u;
import okhttp3.x;
import okhttp3.z;

/**
 * okhttp 管理类
 */
public class OkHttpManager {
    private static SingletonFactory<OkHttpManager, Void> singletonHolder = new SingletonFactory<OkHttpManager, Void>() {
        @Override
        protected OkHttpManager create(Void aVoid) {
            return new OkHttpManager();
        }
    };
    private static final u cacheInterceptor = new u() {
        @Override
        public ab a(u.a chain) throws IOException {
            boolean isNetConnected = NetworkUtils.isNetworkConnected(DalvotiaApplication.context());
            z request = chain.a();

            if (!isNetConnected) {
                request = request.f().a(okhttp3.d.b).d();
            }

            ab originalResponse = chain.a(request);
            if (isNetConnected) {
                int maxAge = 60;
                originalResponse.i().b("Pragma").a("Cache-Control", "public, max-age=" + maxAge).a();
            } else {
                int maxStale = 60 * 60 * 24 * 7;
                originalResponse.i().b("Pragma").a("Cache-Control", "public, only-if-cached, max-stale=" + maxStale).a();
            }

            return originalResponse;
        }
    };
    private volatile x client = null;

    private OkHttpManager() {
    }

    public static OkHttpManager getInstance() {
        return singletonHolder.get(null);
    }


    public x getClient() {
        if (client == null) {
            client = createClient();
        }

        return client;
    }

    private x createClient() {
        SSLSocketFactory sslSocketFactory = null;
        try {
            // Use the platform's default trust managers
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
            sslSocketFactory = sslContext.getSocketFactory();
        } catch (Exception e) {
            LoggerHolder.getLogger().logException(e);
        }

        x client = new x.a()
                .a(NetTimeouts.connectTimeout, TimeUnit.SECONDS)
                .b(NetTimeouts.readTimeout, TimeUnit.SECONDS)
                .a(new AuthInterceptor())
                .a(sslSocketFactory)
                .a(new m() {
                    private final HashMap<t, List<okhttp3.l>> cookieStore = new HashMap<>();

                    @Override
                    public void a(t url, List<okhttp3.l> cookies) {
                        cookieStore.put(t.g(url.i()), cookies);
                    }

                    @Override
                    public List<okhttp3.l> a(t url) {
                        List<okhttp3.l> cookies = cookieStore.get(t.g(url.i()));
                        return cookies != null ? cookies : new ArrayList<okhttp3.l>();
                    }
                })
                .c();

        return client;
    }

}
