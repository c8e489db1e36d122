/*
 * Declares getters and setters for two String fields, with timeStamp held as a String rather than
 * a long.
 */
package io.realm;

public interface TimeStampRealmProxyInterface {
    public String realmGet$timeStamp();
    public String realmGet$entityTableName();
    public void realmSet$timeStamp(String value);
    public void realmSet$entityTableName(String value);
}
