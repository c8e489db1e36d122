/*
 * Realm's generated code reads and writes the list only through these $-named methods, and the
 * coordinates are held as RealmDouble wrappers.
 */
package io.realm;

import com.dravera.android.androidframework.api.json.parsingutils.RealmDouble;

/**
 * Accessor pair for ArrayPointEntity's coordinate list.
 */
public interface ArrayPointEntityRealmProxyInterface {
    public RealmList<RealmDouble> realmGet$coordinates();
    public void realmSet$coordinates(RealmList<RealmDouble> value);
}
