/*
 * Caches one Injector per application context, building it lazily from the AppModule held by
 * ApplicationData.
 */
package com.dravera.apifactory.injection;

import android.content.Context;

import com.dravera.apifactory.ApplicationData;

import java.util.Map;
import java.util.WeakHashMap;

public class Injectors {

    /**
     * WeakHashMap keys let an entry be dropped once its context is no longer strongly reachable.
     */
    private static final Map<Context, Injector> sComponents = new WeakHashMap<Context, Injector>();

    public static Injector get(Context context) {
        // Normalizing to the application context means an activity and a service of the same app
        // share one injector.
        context = context.getApplicationContext();
        Map<Context, Injector> injectors = sComponents;
        Injector injector = injectors.get(context);
        if (injector == null) {
            injector = DaggerInjector.builder()
                    .appModule(ApplicationData.getInstance().getAppModule())
                    .build();
            injectors.put(context, injector);
        }
        return injector;
    }
}
