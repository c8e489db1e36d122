// Stand-in for Realm Java (its core is an Android-only native library and the 3.x API is not served):
// an in-memory object store.
package io.realm;

import io.realm.annotations.RealmModule;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Each configuration owns one store: the committed rows of every class, and the lock writers take.
 */
public class RealmConfiguration {

    final ReentrantLock writeLock = new ReentrantLock();
    volatile Map<Class<?>, List<Object>> tables = new HashMap<>();

    private RealmConfiguration() {
    }

    public static class Builder {

        public Builder modules(Object baseModule, Object... additionalModules) {
            checkModule(baseModule);
            for (Object module : additionalModules) {
                checkModule(module);
            }
            return this;
        }

        /**
         * Nothing to migrate in memory.
         */
        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration();
        }

        private static void checkModule(Object module) {
            if (module == null || !module.getClass().isAnnotationPresent(RealmModule.class)) {
                throw new IllegalArgumentException(module + " is not a RealmModule. Add @RealmModule to the class definition.");
            }
        }
    }
}
