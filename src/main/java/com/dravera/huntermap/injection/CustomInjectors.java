/*
 * Keeps one CustomInjector per application context in a static WeakHashMap. It builds that
 * component on first request from the shared AppModule and a new CustomModule.
 */
package com.dravera.huntermap.injection;

import android.content.Context;

import com.dravera.apifactory.ApplicationData;

import java.util.Map;
import java.util.WeakHashMap;

public final class CustomInjectors {
    private static final Map<Context, CustomInjector> sComponents = new WeakHashMap<>();

    private CustomInjectors() {
    }

    public static CustomInjector get(Context context) {
        // Every context is mapped to its application context, so activities, services and
        // fragments of one app share one component and one set of singletons.
        context = context.getApplicationContext();
        CustomInjector component = sComponents.get(context);
        if (component == null) {
            component = DaggerCustomInjector.builder()
                    .appModule(ApplicationData.getInstance().getAppModule())
                    .customModule(new CustomModule(context))
                    .build();
            sComponents.put(context, component);
        }
        return component;
    }
}
