/*
 * Holds one coordinate pair as a list of RealmDouble values, which ArrayPointAdapter fills. It has
 * no id: getId returns null and setId ignores its argument.
 */
package com.dravera.android.androidframework.api.json.parsingutils;

import com.dravera.android.androidframework.db.TableEntity;

import io.realm.ArrayPointEntityRealmProxyInterface;
import io.realm.RealmList;
import io.realm.internal.RealmObjectProxy;

public class ArrayPointEntity implements TableEntity, ArrayPointEntityRealmProxyInterface {

    public RealmList<RealmDouble> coordinates;

    public ArrayPointEntity() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // The list starts empty so that read can append values straight away. On a proxy instance
        // the context is injected first, so this setter runs with the context already in place.
        realmSet$coordinates(new RealmList<>());
    }

    @Override
    public String getId() {
        return null;
    }

    @Override
    public void setId(String id) {
    }

    @Override
    public RealmList<RealmDouble> realmGet$coordinates() {
        return coordinates;
    }

    @Override
    public void realmSet$coordinates(RealmList<RealmDouble> coordinates) {
        this.coordinates = coordinates;
    }
}
