// Stand-in for Realm Java (its core is an Android-only native library and the 3.x API is not served):
// an in-memory object store.
package io.realm;

/**
 * Base class for stored objects. It has no fields of its own, so subclasses serialise as their own fields only.
 */
public abstract class RealmObject implements RealmModel {

    /**
     * Deletes the stored row that a query handed out. Needs a write transaction on this thread.
     */
    public static <E extends RealmModel> void deleteFromRealm(E object) {
        Realm realm = Realm.inTransaction.get();
        if (realm == null) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
        if (!realm.deleteRow(object)) {
            throw new IllegalArgumentException("Only objects read from this Realm can be deleted.");
        }
    }
}
