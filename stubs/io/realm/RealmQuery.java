// Stand-in for Realm Java (its core is an Android-only native library and the 3.x API is not served):
// an in-memory object store.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Filters the rows of one class by the values of its Java fields. Each condition narrows this query and returns it.
 */
public class RealmQuery<E extends RealmModel> {

    private interface Condition {
        boolean matches(Object value);
    }

    private final Realm realm;
    private final Class<E> clazz;
    private final List<Field> fields = new ArrayList<>();
    private final List<Condition> conditions = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return add(fieldName, String.class, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return add(fieldName, Boolean.class, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> in(String fieldName, String[] values) {
        if (values == null || values.length == 0) {
            throw new IllegalArgumentException("Non-empty 'values' must be provided.");
        }
        List<String> accepted = Arrays.asList(values);
        return add(fieldName, String.class, accepted::contains);
    }

    /**
     * findAll matches the rows once and returns a fixed list, so rows stored, changed or deleted
     * later never change it, unlike Realm, whose RealmResults stay live and follow later writes.
     */
    public RealmResults<E> findAll() {
        List<E> found = new ArrayList<>();
        for (E row : realm.rows(clazz)) {
            if (matches(row)) {
                found.add(row);
            }
        }
        return new RealmResults<>(realm, found);
    }

    public E findFirst() {
        for (E row : realm.rows(clazz)) {
            if (matches(row)) {
                return row;
            }
        }
        return null;
    }

    private RealmQuery<E> add(String fieldName, Class<?> type, Condition condition) {
        Field field = Realm.field(clazz, fieldName);
        Class<?> fieldType = field.getType() == boolean.class ? Boolean.class : field.getType();
        if (fieldType != type) {
            throw new IllegalArgumentException("Field '" + fieldName + "' is a " + field.getType().getSimpleName()
                    + ", not a " + type.getSimpleName() + ".");
        }
        fields.add(field);
        conditions.add(condition);
        return this;
    }

    private boolean matches(Object row) {
        for (int i = 0; i < conditions.size(); i++) {
            if (!conditions.get(i).matches(Realm.read(fields.get(i), row))) {
                return false;
            }
        }
        return true;
    }
}
