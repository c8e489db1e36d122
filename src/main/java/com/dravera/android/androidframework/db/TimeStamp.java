/*
 * Realm record holding one string time stamp for each entity table name, keyed by the table name.
 * getTimeStamp substitutes DEFAULT_TIME_STAMP, "0", when the stored value is null or empty, so
 * callers always get a non-empty string. The raw value stays reachable through realmGet$timeStamp.
 * As in TimeCache, the accessors route through realmGet$/realmSet$ so a Realm proxy can replace
 * direct field access.
 */
package com.dravera.android.androidframework.db;

import io.realm.RealmModel;
import io.realm.TimeStampRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

public class TimeStamp implements RealmModel, TimeStampRealmProxyInterface {

    public static final String TABLE_ENTITY_FIELD_NAME = "entityTableName";
    /**
     * Returned by getTimeStamp when no usable stamp is stored.
     */
    public static final String DEFAULT_TIME_STAMP = "0";

    @PrimaryKey
    private String entityTableName;

    private String timeStamp;

    public TimeStamp(){
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public TimeStamp(String tableName, String stamp){
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$entityTableName(tableName);
        realmSet$timeStamp(stamp);
    }

    public String getEntityTableName() {
        return realmGet$entityTableName();
    }

    public void setEntityTableName(String entityTableName) {
        realmSet$entityTableName(entityTableName);
    }

    public String getTimeStamp() {
        // Example: a record built with new TimeStamp("t", "") reports "0", while one built with
        // "1500" reports "1500".
        return realmGet$timeStamp() == null || "".equals(realmGet$timeStamp()) ? DEFAULT_TIME_STAMP : realmGet$timeStamp();
    }

    /**
     * Accepts null or empty; both read back as "0" through getTimeStamp.
     */
    public void setTimeStamp(String timeStamp) {
        realmSet$timeStamp(timeStamp);
    }

    @Override
    public String realmGet$entityTableName() {
        return entityTableName;
    }

    @Override
    public String realmGet$timeStamp() {
        return timeStamp;
    }

    @Override
    public void realmSet$entityTableName(String entityTableName) {
        this.entityTableName = entityTableName;
    }

    @Override
    public void realmSet$timeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

}
