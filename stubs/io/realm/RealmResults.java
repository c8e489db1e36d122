// Stand-in for Realm Java (its core is an Android-only native library and the 3.x API is not served):
// an in-memory object store.
package io.realm;

import java.util.AbstractList;
import java.util.List;

/**
 * The stored rows a query found, in store order. Deleting through it removes the rows from the store.
 */
public class RealmResults<E extends RealmModel> extends AbstractList<E> {

    private final Realm realm;
    private final List<E> rows;

    RealmResults(Realm realm, List<E> rows) {
        this.realm = realm;
        this.rows = rows;
    }

    @Override
    public E get(int location) {
        return rows.get(location);
    }

    @Override
    public int size() {
        return rows.size();
    }

    public E first() {
        if (rows.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return rows.get(0);
    }

    /**
     * @return false if there was nothing to delete
     */
    public boolean deleteAllFromRealm() {
        realm.checkInTransaction();
        if (rows.isEmpty()) {
            return false;
        }
        for (E row : rows) {
            realm.deleteRow(row);
        }
        rows.clear();
        return true;
    }

    /**
     * @return false if there was nothing to delete
     */
    public boolean deleteFirstFromRealm() {
        realm.checkInTransaction();
        if (rows.isEmpty()) {
            return false;
        }
        realm.deleteRow(rows.remove(0));
        return true;
    }
}
