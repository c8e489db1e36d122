// Stand-in for Realm Java (its core is an Android-only native library and the 3.x API is not served):
// an in-memory object store.
package io.realm;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A plain list of objects; Realm copies its elements when the owner is stored or read.
 */
public class RealmList<E> extends ArrayList<E> {

    public RealmList() {
    }

    @SafeVarargs
    public RealmList(E... objects) {
        super(Arrays.asList(objects));
    }

    public E first() {
        if (isEmpty()) {
            throw new IndexOutOfBoundsException("The list is empty.");
        }
        return get(0);
    }

    public E last() {
        if (isEmpty()) {
            throw new IndexOutOfBoundsException("The list is empty.");
        }
        return get(size() - 1);
    }
}
