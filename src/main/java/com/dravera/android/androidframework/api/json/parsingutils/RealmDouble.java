/*
 * Wraps a nullable Double as a Realm object so that numbers can be stored in a RealmList, and
 * gives it value-based equality. The getter and setter go through the realmGet$/realmSet$ pair, so
 * a proxy subclass that overrides that pair sees every access.
 */
package com.dravera.android.androidframework.api.json.parsingutils;

import io.realm.RealmDoubleRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

/**
 * Класс для обертки double значения в Realm, чтобы поддержать списки в RealmList
 */
public class RealmDouble extends RealmObject implements RealmDoubleRealmProxyInterface{

    private Double val;

    public RealmDouble() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public RealmDouble(Double val) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        this.realmSet$val(val);
    }

    public Double getVal() {
        return realmGet$val();
    }

    public void setVal(Double val) {
        this.realmSet$val(val);
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) {
            return true;
        }

        // Because exact classes are compared, an instance never equals an object of a subclass,
        // even when both hold the same number.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        RealmDouble that = (RealmDouble) o;

        // Two null values count as equal. Otherwise Double.equals decides, so NaN equals NaN while
        // 0.0 and -0.0 differ.
        if(this.realmGet$val() != null){
            return this.realmGet$val().equals(that.realmGet$val());
        }else if(that.realmGet$val() != null){
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Matches equals: a null value maps to 0, and equal values share Double's hash.
        return this.realmGet$val() != null ? this.realmGet$val().hashCode() : 0;
    }

    @Override
    public Double realmGet$val() {
        return val;
    }

    @Override
    public void realmSet$val(Double val) {
        this.val = val;
    }
}
