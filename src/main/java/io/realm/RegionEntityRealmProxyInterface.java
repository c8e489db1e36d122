/*
 * Declares getters and setters for three String fields and a regionCenter list that holds
 * RealmDouble objects, each wrapping a nullable val, rather than primitive doubles.
 */
package io.realm;

import com.dravera.android.androidframework.api.json.parsingutils.RealmDouble;

public interface RegionEntityRealmProxyInterface {
    public String realmGet$id();
    public String realmGet$name();
    public String realmGet$description();
    public RealmList<RealmDouble> realmGet$regionCenter();
    public void realmSet$id(String value);
    public void realmSet$name(String value);
    public void realmSet$description(String value);
    public void realmSet$regionCenter(RealmList<RealmDouble> value);
}
