package com.dravera.android.androidframework.api.json.exclusionstrategies;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

/**
 * Keeps Realm's own state out of JSON: fields declared by RealmObject and by Realm's generated
 * proxies of managed objects. Fields of the entities themselves are never skipped.
 */
public class RealmExclusionStrategy implements ExclusionStrategy {

    @Override
    public boolean shouldSkipField(FieldAttributes f) {
        Class<?> declaringClass = f.getDeclaringClass();
        return declaringClass.equals(RealmObject.class)
                || RealmObjectProxy.class.isAssignableFrom(declaringClass);
    }

    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        return false;
    }
}
