package io.realm;

/**
 * Accessor pair for RealmString.
 */
public interface RealmStringRealmProxyInterface {
    public String realmGet$val();
    public void realmSet$val(String value);
}
