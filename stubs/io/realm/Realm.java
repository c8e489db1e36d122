// Stand-in for Realm Java (its core is an Android-only native library and the 3.x API is not served):
// an in-memory object store.
package io.realm;

import android.content.Context;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A connection to the store of one configuration. Rows are deep copies: copyToRealmOrUpdate stores copies of the
 * objects it gets (every copied object whose class has a @PrimaryKey, nested ones included, replaces the row of its
 * class with the same key or is added; a top-level object without one is added), queries hand out the stored rows,
 * copyFromRealm hands back copies of them. Fields marked @Ignore are not stored. A write transaction changes private
 * copies of the tables it touches and publishes them on commit; one writer at a time per configuration.
 */
public class Realm {

    public interface Transaction {
        void execute(Realm realm);
    }

    static final ThreadLocal<Realm> inTransaction = new ThreadLocal<>();
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();
    private static RealmConfiguration defaultConfiguration;

    private final RealmConfiguration configuration;
    private Map<Class<?>, List<Object>> working;
    private Set<Class<?>> copiedTables;
    private boolean closed;

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
    }

    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        if (defaultConfiguration == null) {
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        // Makes a new instance on every call, unlike Realm, which hands each thread one
        // reference-counted instance until it is closed as often as it was got; these instances
        // share only the configuration's store and lock.
        return new Realm(defaultConfiguration);
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    public void beginTransaction() {
        checkOpen();
        if (configuration.writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        configuration.writeLock.lock();
        working = new HashMap<>(configuration.tables);
        copiedTables = new HashSet<>();
        inTransaction.set(this);
    }

    public void commitTransaction() {
        checkInTransaction();
        configuration.tables = working;
        endTransaction();
    }

    /**
     * Does nothing outside a transaction, so a transaction body may cancel before its caller does.
     */
    public void cancelTransaction() {
        if (working != null) {
            endTransaction();
        }
    }

    public boolean isInTransaction() {
        return working != null;
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (Throwable e) {
            cancelTransaction();
            throw e;
        }
        if (working != null) {
            commitTransaction();
        }
    }

    /**
     * Cancels an open transaction.
     */
    public void close() {
        cancelTransaction();
        closed = true;
    }

    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        checkInTransaction();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        E row = copy(object, new IdentityHashMap<>(), this);
        // A class without a @PrimaryKey gets a new row here, where Realm's copyToRealmOrUpdate
        // throws IllegalArgumentException for it.
        if (primaryKey(row.getClass()) == null) {
            table(row.getClass()).add(row);
        }
        // The row handed back is the stored object itself, so setting its fields changes the store
        // at once, outside any transaction too, whereas a managed Realm object throws when changed
        // outside one.
        return row;
    }

    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> rows = new ArrayList<>();
        for (E object : objects) {
            rows.add(copyToRealmOrUpdate(object));
        }
        return rows;
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> realmObjects) {
        checkOpen();
        List<E> copies = new ArrayList<>();
        for (E object : realmObjects) {
            copies.add(copy(object, new IdentityHashMap<>(), null));
        }
        return copies;
    }

    public void delete(Class<? extends RealmModel> clazz) {
        checkInTransaction();
        working.remove(clazz);
        copiedTables.remove(clazz);
    }

    public void deleteAll() {
        checkInTransaction();
        working.clear();
        copiedTables.clear();
    }

    @SuppressWarnings("unchecked")
    <E> List<E> rows(Class<E> clazz) {
        List<Object> table = (working != null ? working : configuration.tables).get(clazz);
        return table == null ? Collections.<E>emptyList() : (List<E>) table;
    }

    boolean deleteRow(Object row) {
        checkInTransaction();
        List<Object> table = table(row.getClass());
        for (int i = 0; i < table.size(); i++) {
            if (table.get(i) == row) {
                table.remove(i);
                return true;
            }
        }
        return false;
    }

    void checkInTransaction() {
        checkOpen();
        if (working == null) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    /**
     * Checks only that this instance is open; Realm also throws when an instance is used from a
     * thread other than the one that got it, which nothing here checks.
     */
    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    private void endTransaction() {
        working = null;
        copiedTables = null;
        inTransaction.remove();
        configuration.writeLock.unlock();
    }

    /**
     * The writable list of a class's rows in this transaction; the committed list is copied on first use.
     */
    private List<Object> table(Class<?> clazz) {
        List<Object> table = working.get(clazz);
        if (copiedTables.add(clazz)) {
            table = table == null ? new ArrayList<>() : new ArrayList<>(table);
            working.put(clazz, table);
        }
        return table;
    }

    private void upsert(Object row) {
        List<Object> table = table(row.getClass());
        Field key = primaryKey(row.getClass());
        Object id = read(key, row);
        for (int i = 0; i < table.size(); i++) {
            if (Objects.equals(read(key, table.get(i)), id)) {
                table.set(i, row);
                return;
            }
        }
        table.add(row);
    }

    /**
     * Deep copy of stored objects and of the lists holding them; other values are immutable and shared. With a
     * target Realm, @Required fields are checked and copies with a @PrimaryKey are upserted into it.
     */
    @SuppressWarnings("unchecked")
    private static <T> T copy(T value, Map<Object, Object> copies, Realm into) {
        if (value instanceof RealmList) {
            RealmList<Object> list = new RealmList<>();
            for (Object element : (RealmList<?>) value) {
                list.add(copy(element, copies, into));
            }
            return (T) list;
        }
        if (!(value instanceof RealmModel)) {
            return value;
        }
        Object done = copies.get(value);
        if (done != null) {
            return (T) done;
        }
        Class<?> type = value.getClass();
        Object result = newInstance(type);
        copies.put(value, result);
        for (Field field : fields(type)) {
            Object fieldValue = read(field, value);
            if (into != null && fieldValue == null && field.isAnnotationPresent(Required.class)) {
                throw new IllegalArgumentException("Field '" + field.getName() + "' of " + type.getSimpleName()
                        + " does not support null values.");
            }
            write(field, result, copy(fieldValue, copies, into));
        }
        if (into != null && primaryKey(type) != null) {
            into.upsert(result);
        }
        return (T) result;
    }

    private static Object newInstance(Class<?> type) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create " + type.getName() + " through a constructor without arguments.", e);
        }
    }

    /**
     * The stored fields of a class and its superclasses: not static, transient, synthetic or @Ignore.
     */
    static List<Field> fields(Class<?> type) {
        List<Field> fields = FIELDS.get(type);
        if (fields == null) {
            fields = new ArrayList<>();
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if ((field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0 && !field.isSynthetic()
                            && !field.isAnnotationPresent(Ignore.class)) {
                        field.setAccessible(true);
                        fields.add(field);
                    }
                }
            }
            FIELDS.put(type, fields);
        }
        return fields;
    }

    static Field field(Class<?> type, String name) {
        for (Field field : fields(type)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' is not a stored field of " + type.getSimpleName() + ".");
    }

    private static Field primaryKey(Class<?> type) {
        for (Field field : fields(type)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void write(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
