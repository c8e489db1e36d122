/*
 * Wraps a String as a Realm object so that text can be stored in a RealmList, and
 * RealmStringGsonAdapter reads it from JSON. The getter and setter go through the
 * realmGet$/realmSet$ pair, which a proxy subclass may override.
 */
package com.dravera.android.androidframework.api.json.parsingutils;

import io.realm.RealmObject;
import io.realm.RealmStringRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class RealmString extends RealmObject implements RealmStringRealmProxyInterface {

    private String val;

    public RealmString() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public RealmString(String val) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // The value is set after the context injection, so a proxy instance stores it through its
        // own setter.
        this.realmSet$val(val);
    }

    public String getVal() {
        return realmGet$val();
    }

    public void setVal(String val) {
        this.realmSet$val(val);
    }

    @Override
    public String realmGet$val() {
        return this.val;
    }

    @Override
    public void realmSet$val(String val) {
        this.val = val;
    }

}
