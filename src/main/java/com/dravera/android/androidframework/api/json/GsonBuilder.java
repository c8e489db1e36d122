/*
 * Wraps Gson's own builder and registers, at construction, type adapters for RealmString,
 * RealmDouble and ArrayPointEntity plus the Realm exclusion strategy, so every Gson it produces
 * parses those types. A field naming strategy can be set afterwards, and either build method then
 * creates a new Gson from whatever settings the wrapped builder holds at that moment.
 */
package com.dravera.android.androidframework.api.json;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.dravera.android.androidframework.api.json.exclusionstrategies.RealmExclusionStrategy;
import com.dravera.android.androidframework.api.json.parsingutils.ArrayPointAdapter;
import com.dravera.android.androidframework.api.json.parsingutils.ArrayPointEntity;
import com.dravera.android.androidframework.api.json.parsingutils.RealmDouble;
import com.dravera.android.androidframework.api.json.parsingutils.RealmDoubleAdapter;
import com.dravera.android.androidframework.api.json.parsingutils.RealmString;
import com.dravera.android.androidframework.api.json.parsingutils.RealmStringGsonAdapter;

import retrofit2.converter.gson.GsonConverterFactory;

/**
 * This class help you to build {@link Gson} and {@link GsonConverterFactory} with
 * custom {@link com.google.gson.FieldNamingStrategy},
 * {@link com.google.gson.JsonDeserializer} and {@link com.google.gson.JsonSerializer}
 */

public class GsonBuilder {
    /**
     * Written fully qualified because this class has the same simple name as Gson's builder.
     */
    private com.google.gson.GsonBuilder gsonBuilder;

    public GsonBuilder() {
        gsonBuilder = new com.google.gson.GsonBuilder()
                .registerTypeAdapter(RealmString.class, new RealmStringGsonAdapter())
                .registerTypeAdapter(RealmDouble.class, new RealmDoubleAdapter())
                .registerTypeAdapter(ArrayPointEntity.class, new ArrayPointAdapter())
                .setExclusionStrategies(new RealmExclusionStrategy());
    }

    /**
     * Calling this again replaces the previous strategy, and it affects only Gson instances built
     * after the call.
     */
    public GsonBuilder withFieldNamingStrategy(FieldNamingStrategy fieldNamingStrategy) {
        gsonBuilder.setFieldNamingStrategy(fieldNamingStrategy);
        return this;
    }

    public Gson buildGson() {
        return gsonBuilder.create();
    }

    public GsonConverterFactory buildConverterFactory() {
        // Creates its own Gson, separate from any returned by buildGson, though both share the
        // same configuration.
        return GsonConverterFactory.create(gsonBuilder.create());
    }
}
