/*
 * Declares getters and setters for three String fields and a center list of RealmDouble objects,
 * each wrapping one nullable double val.
 */
package io.realm;

import com.dravera.android.androidframework.api.json.parsingutils.RealmDouble;

public interface SearchLayerEntityRealmProxyInterface {
    public String realmGet$id();
    public String realmGet$name();
    public String realmGet$district();
    public RealmList<RealmDouble> realmGet$center();
    public void realmSet$id(String value);
    public void realmSet$name(String value);
    public void realmSet$district(String value);
    public void realmSet$center(RealmList<RealmDouble> value);
}
