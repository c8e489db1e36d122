/*
 * Declares the accessor pair for the single nullable val field, which RealmDoubleRealmProxy
 * implements above.
 */
package io.realm;

public interface RealmDoubleRealmProxyInterface {
    public Double realmGet$val();
    public void realmSet$val(Double value);
}
