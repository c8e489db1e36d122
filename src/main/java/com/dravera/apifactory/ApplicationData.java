/*
 * Holds the app-wide settings filled in by Builder and publishes them through a static instance.
 * Builder writes straight into one ApplicationData, and build stores it as the shared instance, so
 * getInstance returns null until the first build and the latest built data after that.
 */
package com.dravera.apifactory;

import android.content.Context;

import com.dravera.apifactory.injection.AppModule;

/**
 * Application-wide settings: id, secret, server and file URLs, context and module. The last
 * instance built is the one getInstance returns.
 */
public class ApplicationData {

    /**
     * Replaced on every build; code holding the old object keeps using it.
     */
    private static ApplicationData sInstance;

    private String applicationId;
    private String appSecret;
    private String url;
    private String fileRootUrl;
    private Context appContext;
    private AppModule appModule;

    private ApplicationData() {
    }

    public static ApplicationData getInstance() {
        return sInstance;
    }

    /**
     * "applicationId:secret", the credentials sent with Basic authorization.
     */
    public String getAppInfo() {
        // Plain concatenation: id "a" and secret "b" give "a:b", and a null part shows as "null".
        return applicationId + ":" + appSecret;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getFileRootUrl() {
        return fileRootUrl;
    }

    public Context getAppContext() {
        return appContext;
    }

    public AppModule getAppModule() {
        return appModule;
    }

    public static class Builder {

        /**
         * The setters and build all share this one object, so setter calls made after build still
         * change the published data.
         */
        private final ApplicationData data = new ApplicationData();

        public Builder withApplicationId(String applicationId) {
            data.applicationId = applicationId;
            return this;
        }

        public Builder withSecret(String secret) {
            data.appSecret = secret;
            return this;
        }

        public Builder withUrl(String url) {
            data.url = url;
            return this;
        }

        public Builder withFileUrl(String fileUrl) {
            data.fileRootUrl = fileUrl;
            return this;
        }

        public Builder withContext(Context context) {
            data.appContext = context;
            return this;
        }

        public Builder withAppModule(AppModule appModule) {
            data.appModule = appModule;
            return this;
        }

        public ApplicationData build() {
            sInstance = data;
            return data;
        }
    }
}
