/*
 * Dagger module that builds and holds the app's shared networking and storage objects. The
 * constructor creates the main-thread handler and SharedPref, then initService creates the token
 * manager, the OkHttp client with its interceptors, the Retrofit service and the request executor,
 * in that order. Several provide methods return these held instances, so every component built
 * from one module shares them.
 */
package com.dravera.apifactory.injection;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.dravera.android.androidframework.api.httpclient.OkHttpBuilder;
import com.dravera.android.androidframework.api.json.GsonBuilder;
import com.dravera.android.androidframework.api.rest.RestServiceBuilder;
import com.dravera.android.androidframework.api.token.SharedPreferencesTokenManager;
import com.dravera.android.androidframework.api.token.TokenManager;
import com.dravera.android.androidframework.db.DatabaseProvider;
import com.dravera.android.androidframework.db.SharedPref;
import com.dravera.apifactory.api.IRestService;
import com.dravera.apifactory.api.RequestExecutor;
import com.dravera.apifactory.api.interceptors.AuthorizationInterceptor;
import com.dravera.apifactory.api.interceptors.RetryInterceptor;
import com.dravera.apifactory.interfaces.IRequestExecutor;

import dagger.Provides;

import java.util.concurrent.TimeUnit;

import javax.inject.Named;
import javax.inject.Singleton;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.converter.gson.GsonConverterFactory;

@dagger.Module
public class AppModule {

    public static final String HANDLER_MAIN = "main";

    protected final Context context;
    protected final Handler handler;
    protected final SharedPref sharedPref;
    protected TokenManager tokenManager;
    protected IRestService restService;
    protected IRequestExecutor iRequestExecutor;
    private RetryInterceptor retryInterceptor;

    public AppModule(Context context, String baseUrl) {
        // Holding the application context rather than the caller's context keeps an activity from
        // being retained by this long-lived module.
        this.context = context.getApplicationContext();
        handler = new Handler(Looper.getMainLooper());
        sharedPref = new SharedPref(this.context);
        // initService reads sharedPref, so it must run after that field is set.
        initService(baseUrl);
    }

    protected void initService(String baseUrl) {
        // Created first because createHttpClient hands it to both interceptors.
        tokenManager = new SharedPreferencesTokenManager(sharedPref.getPrefs());
        restService = new RestServiceBuilder<IRestService>().withServiceClass(IRestService.class)
                .withBaseUrl(baseUrl)
                .withOkHttpClient(createHttpClient())
                .withConverterFactory(provideGsonConverterFactory())
                .withCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        // The executor wraps a service whose client already holds retryInterceptor, so the
        // interceptor cannot receive the executor when it is constructed.
        iRequestExecutor = new RequestExecutor(restService, provideGson());
        // Closes the cycle: until this call the retry interceptor's executor is null, since
        // createHttpClient ran before iRequestExecutor was assigned.
        retryInterceptor.setRestService(iRequestExecutor);
    }

    @Provides
    public Context provideContext() {
        return context;
    }

    @Provides
    public Resources provideResources() {
        return context.getResources();
    }

    /**
     * Qualified with HANDLER_MAIN so injection sites ask for the main-looper handler by name.
     */
    @Provides
    @Named(HANDLER_MAIN)
    public Handler provideMainHandler() {
        return handler;
    }

    @Provides
    @Singleton
    public IRequestExecutor provideRequestExecutor() {
        return iRequestExecutor;
    }

    @Provides
    @Singleton
    public DatabaseProvider provideDatabaseProvider() {
        return new DatabaseProvider();
    }

    @Provides
    @Singleton
    public SharedPref provideSharedPreference() {
        return sharedPref;
    }

    @Provides
    @Singleton
    public TokenManager provideTokenManager() {
        return tokenManager;
    }

    @Provides
    @Singleton
    public GsonConverterFactory provideGsonConverterFactory() {
        // Calls provideGson directly, so this factory gets a freshly built Gson.
        return GsonConverterFactory.create(provideGson());
    }

    @Provides
    @Singleton
    public Gson provideGson() {
        // Each call builds a new Gson instance.
        return new GsonBuilder().buildGson();
    }

    private OkHttpClient createHttpClient() {
        // Created here with a still-null executor; initService supplies it afterwards through
        // setRestService.
        retryInterceptor = new RetryInterceptor(tokenManager, iRequestExecutor);
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // Full request and response bodies are logged only in debuggable builds; other builds log
        // nothing.
        boolean debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        logging.setLevel(debuggable ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        // Interceptors are registered in the order authorization, retry, logging; timeouts are 20
        // s to connect and 30 s to read.
        return new OkHttpBuilder()
                .withConnectionTimeOut(20 * 1000, TimeUnit.MILLISECONDS)
                .withReadTimeOut(30 * 1000, TimeUnit.MILLISECONDS)
                .withInterceptor(new AuthorizationInterceptor(tokenManager))
                .withInterceptor(retryInterceptor)
                .withInterceptor(logging)
                .build();
    }
}
