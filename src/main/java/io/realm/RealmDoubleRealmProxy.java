/*
 * Maps the RealmDouble model, whose only field is a nullable double named val, onto the
 * class_RealmDouble table, and moves values between that table, unmanaged RealmDouble objects and
 * JSON. A managed instance gets its Realm, row and column indices through
 * realm$injectObjectContext. After that, realmGet$val and realmSet$val read and write the bound
 * row directly. validateTable checks an existing table against the expected one-column schema and
 * returns the RealmDoubleColumnInfo whose valIndex the accessors and insert methods use. The copy,
 * insert and detached-copy methods take an identity cache from the caller, so an object seen twice
 * in one operation maps to one result.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.dravera.android.androidframework.api.json.parsingutils.RealmDouble;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.SharedRealm;
import io.realm.internal.Table;
import io.realm.log.RealmLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RealmDoubleRealmProxy extends RealmDouble
    implements RealmObjectProxy, RealmDoubleRealmProxyInterface {

    /**
     * Holds the column index of val for one table, so the accessors and insert methods read
     * valIndex here instead of looking the column up by name on each access.
     */
    static final class RealmDoubleColumnInfo extends ColumnInfo {
        long valIndex;

        RealmDoubleColumnInfo(SharedRealm realm, Table table) {
            // Sized for exactly one column, matching the single addColumnDetails call below.
            super(1);
            // Looks up the val column in the given table and records its index together with its
            // expected DOUBLE type.
            this.valIndex = this.addColumnDetails(table, "val", RealmFieldType.DOUBLE);
        }

        RealmDoubleColumnInfo(ColumnInfo src, boolean mutable) {
            // The superclass copies its own state, and copy(src, this) then carries over valIndex,
            // which the superclass does not hold.
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new RealmDoubleColumnInfo(this, mutable);
        }

        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            // Both casts throw ClassCastException if either argument is another ColumnInfo
            // subclass, so copying works only between RealmDoubleColumnInfo instances.
            final RealmDoubleColumnInfo src = (RealmDoubleColumnInfo) rawSrc;
            final RealmDoubleColumnInfo dst = (RealmDoubleColumnInfo) rawDst;
            dst.valIndex = src.valIndex;
        }
    }

    /**
     * Built once when the class loads, describing a RealmDouble class with the single DOUBLE
     * property val.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Set only by realm$injectObjectContext, so it is null on an instance that never received an
     * object context.
     */
    private RealmDoubleColumnInfo columnInfo;
    private ProxyState<RealmDouble> proxyState;
    /**
     * Read-only list of persisted field names, returned as is by getFieldNames so callers cannot
     * alter it.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<>();
        fieldNames.add("val");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    RealmDoubleRealmProxy() {
        // Relies on proxyState having been set by realm$injectObjectContext before this body runs;
        // if it is still null, this line throws NullPointerException. Marking construction
        // finished moves realmSet$val from its default-value path to its normal checked path.
        proxyState.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        // Returning early keeps a second call from replacing the Realm and row already bound to
        // this proxy.
        if (this.proxyState != null) {
            return;
        }

        // Takes the Realm, row, column info, default-value flag and excluded fields that the
        // caller placed in the shared object context before creating this proxy.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (RealmDoubleColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<RealmDouble>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @SuppressWarnings("cast")
    public Double realmGet$val() {
        // The validity check comes before the null test, so both the null path and the value path
        // are guarded by it.
        proxyState.getRealm$realm().checkIfValid();
        // A null cell maps to a null Double, and only a non-null cell is read with getDouble and
        // boxed; for example, a stored 2.5 comes back as Double 2.5.
        if (proxyState.getRow$realm().isNull(columnInfo.valIndex)) {
            return null;
        }
        return (double) proxyState.getRow$realm().getDouble(columnInfo.valIndex);
    }

    public void realmSet$val(Double value) {
        // While the object is still under construction, the setter writes only when default values
        // are accepted. It writes through the table by row index instead of through the row
        // accessors used afterwards.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                // Without the accept flag, assignments made during construction are dropped and
                // the column keeps what the row already holds.
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.valIndex, row.getIndex(), true);
            } else {
                row.getTable().setDouble(columnInfo.valIndex, row.getIndex(), value, true);
            }
            return;
        }

        // After construction, every write first checks the Realm, then stores null or the unboxed
        // value in the bound row.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.valIndex);
        } else {
            proxyState.getRow$realm().setDouble(columnInfo.valIndex, value);
        }
    }

    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("RealmDouble");
        builder.addProperty("val", RealmFieldType.DOUBLE, false, false, false);
        return builder.build();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Checks the existing class_RealmDouble table against the model and returns its column
     * indices. It throws RealmMigrationNeededException at the first mismatch: missing table, too
     * few columns, extra columns when they are not allowed, a primary key, a missing val column, a
     * non-DOUBLE val or a non-nullable val. For example, two columns with allowExtraColumns false
     * throws, while with it true only a debug message is logged and checking goes on.
     */
    public static RealmDoubleColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        if (!sharedRealm.hasTable("class_RealmDouble")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "The 'RealmDouble' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.getTable("class_RealmDouble");
        final long expectedColumnCount = 1;
        long foundColumnCount = table.getColumnCount();

        if (foundColumnCount < expectedColumnCount) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is less than expected - expected 1 but was " + foundColumnCount);
        }
        if (!allowExtraColumns && foundColumnCount > expectedColumnCount) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is more than expected - expected 1 but was " + foundColumnCount);
        }
        if (allowExtraColumns && foundColumnCount > expectedColumnCount) {
            RealmLog.debug("Field count is more than expected - expected 1 but was %1$d", foundColumnCount);
        }

        // Maps the name of every existing column to its type, so the val checks below work
        // whatever position the column holds.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        for (long i = 0; i < foundColumnCount; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Built before the remaining checks because the nullability test needs valIndex.
        final RealmDoubleColumnInfo columnInfo = new RealmDoubleColumnInfo(sharedRealm, table);

        // The model has no primary key, so any primary key on the table counts as a mismatch.
        if (table.hasPrimaryKey()) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary Key defined for field " + table.getColumnName(table.getPrimaryKey()) + " was removed.");
        }

        if (!columnTypes.containsKey("val")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'val' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("val") != RealmFieldType.DOUBLE) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Double' for field 'val' in existing Realm file.");
        }
        // The column must allow null because the model field is a boxed Double that realmSet$val
        // can set to null.
        if (!table.isColumnNullable(columnInfo.valIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'val' does not support null values in the existing Realm file. Either set @Required, use the primitive type for field 'val' or migrate using RealmObjectSchema.setNullable().");
        }
        return columnInfo;
    }

    /**
     * The same name validateTable looks up: the class name RealmDouble with a class_ prefix.
     */
    public static String getTableName() {
        return "class_RealmDouble";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Creates a new managed RealmDouble and fills val from the JSON object; the update flag is not
     * read. If the key is absent, val stays as created. An explicit JSON null sets it to null, and
     * any other value goes through getDouble, so {"val": 2.5} stores 2.5 and {} sets nothing.
     */
    @SuppressWarnings("cast")
    public static RealmDouble createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        final List<String> excludeFields = Collections.<String> emptyList();
        RealmDouble obj = realm.createObjectInternal(RealmDouble.class, true, excludeFields);
        final RealmDoubleRealmProxyInterface objProxy = (RealmDoubleRealmProxyInterface) obj;
        if (json.has("val")) {
            if (json.isNull("val")) {
                objProxy.realmSet$val(null);
            } else {
                objProxy.realmSet$val((double) json.getDouble("val"));
            }
        }
        return obj;
    }

    /**
     * Reads one JSON object from the stream into an unmanaged RealmDouble and only then copies it
     * into the Realm, so an exception while parsing leaves the Realm untouched. Keys other than
     * val are skipped, and a JSON null is consumed with skipValue before val is set to null.
     */
    @SuppressWarnings("cast")
    public static RealmDouble createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        final RealmDouble obj = new RealmDouble();
        final RealmDoubleRealmProxyInterface objProxy = (RealmDoubleRealmProxyInterface) obj;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("val")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$val(null);
                } else {
                    objProxy.realmSet$val((double) reader.nextDouble());
                }
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return realm.copyToRealm(obj);
    }

    /**
     * Returns a RealmDouble that belongs to realm. An object already managed by a Realm at the
     * same path is returned unchanged, one already copied in this operation comes from the cache,
     * and anything else is copied. An object managed by a Realm on another thread is first refused
     * with IllegalArgumentException.
     */
    public static RealmDouble copyOrUpdate(Realm realm, RealmDouble object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null) {
                // The thread check runs before the path check, so an object from the same file but
                // another thread's Realm instance is rejected rather than returned.
                if (proxy.realmGet$proxyState().getRealm$realm().threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
            }
        }
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null) {
                if (proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (RealmDouble) cachedRealmObject;
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Creates a new managed row and copies val into it. The new object is cached before the field
     * is copied, so a later lookup of the same source with this cache returns this copy. For
     * example, passing one unmanaged object twice with the same cache yields a single managed
     * object.
     */
    public static RealmDouble copy(Realm realm, RealmDouble newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (RealmDouble) cachedRealmObject;
        } else {
            RealmDouble realmObject = realm.createObjectInternal(RealmDouble.class, false, Collections.<String>emptyList());
            cache.put(newObject, (RealmObjectProxy) realmObject);
            RealmDoubleRealmProxyInterface realmObjectSource = (RealmDoubleRealmProxyInterface) newObject;
            RealmDoubleRealmProxyInterface realmObjectCopy = (RealmDoubleRealmProxyInterface) realmObject;

            realmObjectCopy.realmSet$val(realmObjectSource.realmGet$val());

            return realmObject;
        }
    }

    /**
     * Writes one object as a new row and returns its row index. An object already managed by a
     * Realm at the same path is not written again, and its existing row index is returned instead.
     */
    public static long insert(Realm realm, RealmDouble object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(RealmDouble.class);
        long tableNativePtr = table.getNativePtr();
        RealmDoubleColumnInfo columnInfo = (RealmDoubleColumnInfo) realm.schema.getColumnInfo(RealmDouble.class);
        long rowIndex = OsObject.createRow(table);
        // Records the source object against its new row index in the caller's cache before the
        // value is written.
        cache.put(object, rowIndex);
        Double valNativeValue = ((RealmDoubleRealmProxyInterface) object).realmGet$val();
        // A null val is not written, so the new row keeps what it was created with; insertOrUpdate
        // writes the null explicitly instead.
        if (valNativeValue != null) {
            Table.nativeSetDouble(tableNativePtr, columnInfo.valIndex, rowIndex, valNativeValue, false);
        }
        return rowIndex;
    }

    /**
     * Bulk form of insert: objects already in the cache are skipped, same-Realm managed objects
     * record their existing row index, and every other object gets a new row. The table, native
     * pointer and column info are fetched once before the loop rather than per object.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(RealmDouble.class);
        long tableNativePtr = table.getNativePtr();
        RealmDoubleColumnInfo columnInfo = (RealmDoubleColumnInfo) realm.schema.getColumnInfo(RealmDouble.class);
        RealmDouble object = null;
        while (objects.hasNext()) {
            object = (RealmDouble) objects.next();
            // Skipping cached objects means an object that appears twice in the iterator is
            // written only once.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = OsObject.createRow(table);
                cache.put(object, rowIndex);
                Double valNativeValue = ((RealmDoubleRealmProxyInterface)object).realmGet$val();
                if (valNativeValue != null) {
                    Table.nativeSetDouble(tableNativePtr, columnInfo.valIndex, rowIndex, valNativeValue, false);
                }
            }
        }
    }

    /**
     * Same flow as the single-object insert, except that a null val is written explicitly as null.
     * A new row is created for every object not already managed by a Realm at this path.
     */
    public static long insertOrUpdate(Realm realm, RealmDouble object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(RealmDouble.class);
        long tableNativePtr = table.getNativePtr();
        RealmDoubleColumnInfo columnInfo = (RealmDoubleColumnInfo) realm.schema.getColumnInfo(RealmDouble.class);
        long rowIndex = OsObject.createRow(table);
        cache.put(object, rowIndex);
        Double valNativeValue = ((RealmDoubleRealmProxyInterface) object).realmGet$val();
        if (valNativeValue != null) {
            Table.nativeSetDouble(tableNativePtr, columnInfo.valIndex, rowIndex, valNativeValue, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.valIndex, rowIndex, false);
        }
        return rowIndex;
    }

    /**
     * Bulk form of insertOrUpdate, with the same cache skipping as the bulk insert and the same
     * explicit null write as the single insertOrUpdate.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(RealmDouble.class);
        long tableNativePtr = table.getNativePtr();
        RealmDoubleColumnInfo columnInfo = (RealmDoubleColumnInfo) realm.schema.getColumnInfo(RealmDouble.class);
        RealmDouble object = null;
        while (objects.hasNext()) {
            object = (RealmDouble) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = OsObject.createRow(table);
                cache.put(object, rowIndex);
                Double valNativeValue = ((RealmDoubleRealmProxyInterface)object).realmGet$val();
                if (valNativeValue != null) {
                    Table.nativeSetDouble(tableNativePtr, columnInfo.valIndex, rowIndex, valNativeValue, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.valIndex, rowIndex, false);
                }
            }
        }
    }

    /**
     * Copies a managed RealmDouble into a new unmanaged one, returning null when realmObject is
     * null or currentDepth exceeds maxDepth. The cache keeps the shallowest depth at which each
     * source was copied. A revisit at the same or a greater depth returns the cached copy, while a
     * shallower one refills it and lowers minDepth. For example, a copy cached at depth 3 and
     * reached again at depth 1 is refilled, and its minDepth becomes 1.
     */
    public static RealmDouble createDetachedCopy(RealmDouble realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        RealmDouble unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new RealmDouble();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            if (currentDepth >= cachedObject.minDepth) {
                return (RealmDouble)cachedObject.object;
            }
            unmanagedObject = (RealmDouble)cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        RealmDoubleRealmProxyInterface unmanagedCopy = (RealmDoubleRealmProxyInterface) unmanagedObject;
        RealmDoubleRealmProxyInterface realmSource = (RealmDoubleRealmProxyInterface) realmObject;
        unmanagedCopy.realmSet$val(realmSource.realmGet$val());
        return unmanagedObject;
    }

    @Override
    public String toString() {
        // An invalid object yields fixed text instead of a read of its row.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        // Produces text such as RealmDouble = proxy[{val:2.5}], or {val:null} when the column is
        // null.
        StringBuilder stringBuilder = new StringBuilder("RealmDouble = proxy[");
        stringBuilder.append("{val:");
        stringBuilder.append(realmGet$val() != null ? realmGet$val() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

}
