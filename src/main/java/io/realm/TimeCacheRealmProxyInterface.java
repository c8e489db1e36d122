/*
 * Declares getters and setters for a primitive long timeCache and two String fields, queryField
 * and entityTableName.
 */
package io.realm;

public interface TimeCacheRealmProxyInterface {
    public long realmGet$timeCache();
    public String realmGet$queryField();
    public String realmGet$entityTableName();
    public void realmSet$timeCache(long value);
    public void realmSet$queryField(String value);
    public void realmSet$entityTableName(String value);
}
