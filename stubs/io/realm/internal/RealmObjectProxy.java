// Stand-in for Realm Java (its core is an Android-only native library and the 3.x API is not served):
// an in-memory object store.
package io.realm.internal;

/**
 * Implemented by Realm's generated proxies only; the stand-in stores plain objects, so nothing implements it.
 */
public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
