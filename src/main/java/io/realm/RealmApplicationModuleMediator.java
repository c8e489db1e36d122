/*
 * Routes the schema and object operations for 38 persisted model classes to a matching generated
 * proxy class, so the Realm runtime can work through one object that handles every model. Each
 * dispatching method either checks a caller-supplied Class or derives the class from an object:
 * the superclass when the object is a proxy, otherwise the object's own class. It then walks an
 * if/else chain of exact Class.equals tests and calls the proxy's static method of the same name,
 * throwing the result of getMissingProxyClassException when nothing matches. The only shared state
 * is the immutable MODEL_CLASSES set and the object context that newInstance fills and clears
 * around each proxy construction. The class set, the schema map and every chain must list the same
 * classes.
 */
package io.realm;

import android.util.JsonReader;

import com.dravera.huntermap.api.entities.AboutMapEntity;
import com.dravera.huntermap.api.entities.FeatureEntity;
import com.dravera.huntermap.api.entities.IapRegion;
import com.dravera.huntermap.api.entities.ImageProfileEntity;
import com.dravera.huntermap.api.entities.LayoutsEntity;
import com.dravera.huntermap.api.entities.LinesListEntity;
import com.dravera.huntermap.api.entities.MainScreenEntity;
import com.dravera.huntermap.api.entities.MapEntity;
import com.dravera.huntermap.api.entities.MapsEntity;
import com.dravera.huntermap.api.entities.MarkerEntity;
import com.dravera.huntermap.api.entities.PhotoFileEntity;
import com.dravera.huntermap.api.entities.PointEntity;
import com.dravera.huntermap.api.entities.ProfileEntity;
import com.dravera.huntermap.api.entities.ProfilePhotoEntity;
import com.dravera.huntermap.api.entities.ProfileSwitchEntity;
import com.dravera.huntermap.api.entities.RegionEntity;
import com.dravera.huntermap.api.entities.SearchLayerEntity;
import com.dravera.huntermap.api.entities.SelectMarkerEntity;
import com.dravera.huntermap.api.entities.SelectTrackEntity;
import com.dravera.huntermap.api.entities.SelectWetlandsEntity;
import com.dravera.huntermap.api.entities.ThumbEntity;
import com.dravera.huntermap.api.entities.TrackEntity;
import com.dravera.huntermap.api.entities.TracksListEntity;
import com.dravera.huntermap.api.entities.UpdatePhotoEntity;
import com.dravera.huntermap.api.entities.UserProfileEntity;
import com.dravera.huntermap.api.entities.WetlandsEntity;
import com.dravera.huntermap.api.entities.maps.IapEntity;
import com.dravera.huntermap.api.entities.scripts.FileEntity;
import com.dravera.huntermap.api.entities.subscriptions.Subscription;
import com.dravera.huntermap.api.entities.subscriptions.SubscriptionEntity;
import com.dravera.huntermap.api.entities.topo_layers.MySubscriptionsDbClass;
import com.dravera.huntermap.api.entities.topo_layers.TestRealm;
import com.dravera.huntermap.model.CommonMyRegion;
import com.dravera.huntermap.model.map.GeoCenter;
import com.dravera.huntermap.model.map.GeoFeature;
import com.dravera.huntermap.model.map.GeoGeometry;
import com.dravera.huntermap.model.map.GeoMapLayer;
import com.dravera.huntermap.model.map.GeoProperties;

import io.realm.annotations.RealmModule;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;
import io.realm.internal.SharedRealm;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Marked as a Realm module and built on the library's proxy mediator, each override below fills in
 * one base-class operation by dispatching on the model class. The class has no instance fields;
 * its only data is the static MODEL_CLASSES set, so one instance behaves identically to any other
 * and calls do not affect each other through this object.
 */
@RealmModule
class RealmApplicationModuleMediator extends RealmProxyMediator {

    /**
     * The fixed set of model classes this mediator accepts. It is assigned once, inside the static
     * initializer below, and holds 38 classes. Each of those classes also has a branch in every
     * dispatch chain of this class, in the same order as the add calls below.
     */
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;
    static {
        // The set is filled in a local mutable HashSet and only then wrapped and assigned, so the
        // field is never seen partly filled. Because it is a hash set, iterating it does not
        // follow the order of the add calls, even though the dispatch chains do follow that order.
        Set<Class<? extends RealmModel>> modelClasses = new HashSet<Class<? extends RealmModel>>();
        // Every class added here also needs an entry in getExpectedObjectSchemaInfoMap and a
        // branch in each chain below. A class added only here would be reported by
        // getModelClasses, yet every dispatch on it would end in the getMissingProxyClassException
        // result.
        modelClasses.add(GeoGeometry.class);
        modelClasses.add(MapEntity.class);
        modelClasses.add(MainScreenEntity.class);
        modelClasses.add(ProfileSwitchEntity.class);
        modelClasses.add(TracksListEntity.class);
        modelClasses.add(IapRegion.class);
        modelClasses.add(FileEntity.class);
        modelClasses.add(LinesListEntity.class);
        modelClasses.add(ProfilePhotoEntity.class);
        modelClasses.add(WetlandsEntity.class);
        modelClasses.add(MySubscriptionsDbClass.class);
        // Subscription and SubscriptionEntity, added further down, are separate entries. Because
        // the chains compare classes with equals, each is matched only by its own exact class and
        // never by the other.
        modelClasses.add(Subscription.class);
        modelClasses.add(GeoCenter.class);
        modelClasses.add(GeoFeature.class);
        modelClasses.add(IapEntity.class);
        modelClasses.add(ProfileEntity.class);
        modelClasses.add(PhotoFileEntity.class);
        modelClasses.add(MarkerEntity.class);
        modelClasses.add(TrackEntity.class);
        modelClasses.add(MapsEntity.class);
        modelClasses.add(ThumbEntity.class);
        modelClasses.add(SelectMarkerEntity.class);
        modelClasses.add(UpdatePhotoEntity.class);
        modelClasses.add(LayoutsEntity.class);
        modelClasses.add(GeoProperties.class);
        modelClasses.add(RegionEntity.class);
        modelClasses.add(SubscriptionEntity.class);
        modelClasses.add(SearchLayerEntity.class);
        modelClasses.add(FeatureEntity.class);
        modelClasses.add(ImageProfileEntity.class);
        modelClasses.add(SelectTrackEntity.class);
        // TestRealm is registered in exactly the same way as the other models, so it takes part in
        // the schema map and in every dispatch chain like any other entry.
        modelClasses.add(TestRealm.class);
        modelClasses.add(UserProfileEntity.class);
        modelClasses.add(SelectWetlandsEntity.class);
        modelClasses.add(GeoMapLayer.class);
        modelClasses.add(PointEntity.class);
        modelClasses.add(AboutMapEntity.class);
        // CommonMyRegion is the 38th and last entry, and it is also the last branch of every
        // chain. Dispatching on it therefore costs 37 failed equality tests before its proxy is
        // reached.
        modelClasses.add(CommonMyRegion.class);
        // The unmodifiableSet wrapper makes add or remove on the returned set throw
        // UnsupportedOperationException. Callers of getModelClasses therefore cannot change which
        // models this mediator reports.
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    /**
     * Builds a new HashMap on every call that pairs each model class with the schema description
     * its proxy reports. The keys match MODEL_CLASSES one for one, 38 in all. Because the map is
     * built fresh each time, a caller that changes the returned map does not affect what later
     * calls receive.
     */
    @Override
    public Map<Class<? extends RealmModel>, OsObjectSchemaInfo> getExpectedObjectSchemaInfoMap() {
        // The map uses the default capacity of 16 and load factor of 0.75. The 38 puts cross the
        // resize thresholds at 12 and 24 entries, so the table grows twice and ends at 64 buckets.
        // The map stays local until it is returned, so this affects only allocation.
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> infoMap = new HashMap<Class<? extends RealmModel>, OsObjectSchemaInfo>();
        // Each value comes from the proxy's static getExpectedObjectSchemaInfo. All 38 are
        // computed eagerly on every call, even when the caller needs only one model.
        infoMap.put(GeoGeometry.class, io.realm.GeoGeometryRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(MapEntity.class, io.realm.MapEntityRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(MainScreenEntity.class, io.realm.MainScreenEntityRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ProfileSwitchEntity.class, io.realm.ProfileSwitchEntityRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(TracksListEntity.class, io.realm.TracksListEntityRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(IapRegion.class, io.realm.IapRegionRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(FileEntity.class, io.realm.FileEntityRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(LinesListEntity.class, io.realm.LinesListEntityRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ProfilePhotoEntity.class, io.realm.ProfilePhotoEntityRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(WetlandsEntity.class, io.realm.WetlandsEntityRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(MySubscriptionsDbClass.class, io.realm.MySubscriptionsDbClassRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Subscription.class, io.realm.SubscriptionRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(GeoCenter.class, io.realm.GeoCenterRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(GeoFeature.class, io.realm.GeoFeatureRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(IapEntity.class, io.realm.IapEntityRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ProfileEntity.class, io.realm.ProfileEntityRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(PhotoFileEntity.class, io.realm.PhotoFileEntityRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(MarkerEntity.class, io.realm.MarkerEntityRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(TrackEntity.class, io.realm.TrackEntityRealmProxy.getExpectedObjectSchemaInfo());
        // MapsEntity and MapEntity differ by one letter but are separate keys with separate
        // proxies. Pairing either class with the other's proxy would attach the wrong schema to
        // that model.
        infoMap.put(MapsEntity.class, io.realm.MapsEntityRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ThumbEntity.class, io.realm.ThumbEntityRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(SelectMarkerEntity.class, io.realm.SelectMarkerEntityRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(UpdatePhotoEntity.class, io.realm.UpdatePhotoEntityRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(LayoutsEntity.class, io.realm.LayoutsEntityRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(GeoProperties.class, io.realm.GeoPropertiesRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(RegionEntity.class, io.realm.RegionEntityRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(SubscriptionEntity.class, io.realm.SubscriptionEntityRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(SearchLayerEntity.class, io.realm.SearchLayerEntityRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(FeatureEntity.class, io.realm.FeatureEntityRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ImageProfileEntity.class, io.realm.ImageProfileEntityRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(SelectTrackEntity.class, io.realm.SelectTrackEntityRealmProxy.getExpectedObjectSchemaInfo());
        // The TestRealm entry is built the same way as the others. Removing it here while keeping
        // it in MODEL_CLASSES would leave the class set and the schema map describing different
        // sets of models.
        infoMap.put(TestRealm.class, io.realm.TestRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(UserProfileEntity.class, io.realm.UserProfileEntityRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(SelectWetlandsEntity.class, io.realm.SelectWetlandsEntityRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(GeoMapLayer.class, io.realm.GeoMapLayerRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(PointEntity.class, io.realm.PointEntityRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(AboutMapEntity.class, io.realm.AboutMapEntityRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(CommonMyRegion.class, io.realm.CommonMyRegionRealmProxy.getExpectedObjectSchemaInfo());
        // The returned map is never null or empty and always has exactly 38 distinct class keys.
        return infoMap;
    }

    /**
     * Asks one model's proxy to check its table in sharedRealm and returns the ColumnInfo that
     * proxy produces. The allowExtraColumns flag is passed through unchanged, so how unknown
     * columns are treated is decided entirely by the proxy.
     */
    @Override
    public ColumnInfo validateTable(Class<? extends RealmModel> clazz, SharedRealm sharedRealm, boolean allowExtraColumns) {
        // The inherited checkClass runs before any comparison. Anything it rejects fails before a
        // proxy is consulted or sharedRealm is touched.
        checkClass(clazz);

        // Matching uses Class.equals, not isAssignableFrom. A subclass of a model never matches
        // its parent's branch; it falls through to the final throw.
        if (clazz.equals(GeoGeometry.class)) {
            // The proxy's ColumnInfo is returned exactly as the proxy produced it, without being
            // changed here.
            return io.realm.GeoGeometryRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(MapEntity.class)) {
            return io.realm.MapEntityRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(MainScreenEntity.class)) {
            return io.realm.MainScreenEntityRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(ProfileSwitchEntity.class)) {
            return io.realm.ProfileSwitchEntityRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(TracksListEntity.class)) {
            return io.realm.TracksListEntityRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(IapRegion.class)) {
            // IapRegion sits sixth in the chain, so it is reached after five failed comparisons.
            // Because each class appears exactly once, the order of the branches changes only how
            // many tests run, never which proxy is chosen.
            return io.realm.IapRegionRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(FileEntity.class)) {
            return io.realm.FileEntityRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(LinesListEntity.class)) {
            return io.realm.LinesListEntityRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(ProfilePhotoEntity.class)) {
            return io.realm.ProfilePhotoEntityRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(WetlandsEntity.class)) {
            return io.realm.WetlandsEntityRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(MySubscriptionsDbClass.class)) {
            return io.realm.MySubscriptionsDbClassRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(Subscription.class)) {
            return io.realm.SubscriptionRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(GeoCenter.class)) {
            return io.realm.GeoCenterRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(GeoFeature.class)) {
            return io.realm.GeoFeatureRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(IapEntity.class)) {
            return io.realm.IapEntityRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(ProfileEntity.class)) {
            return io.realm.ProfileEntityRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(PhotoFileEntity.class)) {
            return io.realm.PhotoFileEntityRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(MarkerEntity.class)) {
            return io.realm.MarkerEntityRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(TrackEntity.class)) {
            return io.realm.TrackEntityRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(MapsEntity.class)) {
            // MapsEntity is twentieth in the chain and MapEntity is second. The exact equals test
            // keeps them apart even though their names nearly match.
            return io.realm.MapsEntityRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(ThumbEntity.class)) {
            return io.realm.ThumbEntityRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(SelectMarkerEntity.class)) {
            return io.realm.SelectMarkerEntityRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(UpdatePhotoEntity.class)) {
            return io.realm.UpdatePhotoEntityRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(LayoutsEntity.class)) {
            return io.realm.LayoutsEntityRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(GeoProperties.class)) {
            return io.realm.GeoPropertiesRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(RegionEntity.class)) {
            return io.realm.RegionEntityRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(SubscriptionEntity.class)) {
            return io.realm.SubscriptionEntityRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(SearchLayerEntity.class)) {
            return io.realm.SearchLayerEntityRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(FeatureEntity.class)) {
            return io.realm.FeatureEntityRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(ImageProfileEntity.class)) {
            return io.realm.ImageProfileEntityRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(SelectTrackEntity.class)) {
            return io.realm.SelectTrackEntityRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(TestRealm.class)) {
            return io.realm.TestRealmRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(UserProfileEntity.class)) {
            return io.realm.UserProfileEntityRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(SelectWetlandsEntity.class)) {
            return io.realm.SelectWetlandsEntityRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(GeoMapLayer.class)) {
            return io.realm.GeoMapLayerRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(PointEntity.class)) {
            return io.realm.PointEntityRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(AboutMapEntity.class)) {
            return io.realm.AboutMapEntityRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(CommonMyRegion.class)) {
            // CommonMyRegion is the last matching branch. At 37 failed comparisons it is the
            // slowest lookup of the 38 registered classes.
            return io.realm.CommonMyRegionRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else {
            // The exception built by getMissingProxyClassException is thrown here. Every path
            // through this method therefore ends either in a proxy call or in this throw, for a
            // class that got past checkClass but matched none of the 38 branches.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Returns the persisted field names that the model's proxy reports. The list comes straight
     * from the proxy, so whether it can be changed depends on the proxy, not on this method.
     */
    @Override
    public List<String> getFieldNames(Class<? extends RealmModel> clazz) {
        // This is the same gate as in validateTable. A class that passes it but has no branch
        // below still ends in the thrown exception rather than an empty list.
        checkClass(clazz);

        if (clazz.equals(GeoGeometry.class)) {
            return io.realm.GeoGeometryRealmProxy.getFieldNames();
        } else if (clazz.equals(MapEntity.class)) {
            // MapEntity is the second test, so a MapEntity lookup costs a single failed comparison
            // against GeoGeometry.
            return io.realm.MapEntityRealmProxy.getFieldNames();
        } else if (clazz.equals(MainScreenEntity.class)) {
            return io.realm.MainScreenEntityRealmProxy.getFieldNames();
        } else if (clazz.equals(ProfileSwitchEntity.class)) {
            return io.realm.ProfileSwitchEntityRealmProxy.getFieldNames();
        } else if (clazz.equals(TracksListEntity.class)) {
            return io.realm.TracksListEntityRealmProxy.getFieldNames();
        } else if (clazz.equals(IapRegion.class)) {
            return io.realm.IapRegionRealmProxy.getFieldNames();
        } else if (clazz.equals(FileEntity.class)) {
            return io.realm.FileEntityRealmProxy.getFieldNames();
        } else if (clazz.equals(LinesListEntity.class)) {
            return io.realm.LinesListEntityRealmProxy.getFieldNames();
        } else if (clazz.equals(ProfilePhotoEntity.class)) {
            return io.realm.ProfilePhotoEntityRealmProxy.getFieldNames();
        } else if (clazz.equals(WetlandsEntity.class)) {
            return io.realm.WetlandsEntityRealmProxy.getFieldNames();
        } else if (clazz.equals(MySubscriptionsDbClass.class)) {
            return io.realm.MySubscriptionsDbClassRealmProxy.getFieldNames();
        } else if (clazz.equals(Subscription.class)) {
            // Subscription is tested twelfth and SubscriptionEntity twenty-seventh. Since equals
            // is exact, moving either branch cannot make one of them capture the other.
            return io.realm.SubscriptionRealmProxy.getFieldNames();
        } else if (clazz.equals(GeoCenter.class)) {
            return io.realm.GeoCenterRealmProxy.getFieldNames();
        } else if (clazz.equals(GeoFeature.class)) {
            return io.realm.GeoFeatureRealmProxy.getFieldNames();
        } else if (clazz.equals(IapEntity.class)) {
            return io.realm.IapEntityRealmProxy.getFieldNames();
        } else if (clazz.equals(ProfileEntity.class)) {
            return io.realm.ProfileEntityRealmProxy.getFieldNames();
        } else if (clazz.equals(PhotoFileEntity.class)) {
            return io.realm.PhotoFileEntityRealmProxy.getFieldNames();
        } else if (clazz.equals(MarkerEntity.class)) {
            return io.realm.MarkerEntityRealmProxy.getFieldNames();
        } else if (clazz.equals(TrackEntity.class)) {
            return io.realm.TrackEntityRealmProxy.getFieldNames();
        } else if (clazz.equals(MapsEntity.class)) {
            return io.realm.MapsEntityRealmProxy.getFieldNames();
        } else if (clazz.equals(ThumbEntity.class)) {
            return io.realm.ThumbEntityRealmProxy.getFieldNames();
        } else if (clazz.equals(SelectMarkerEntity.class)) {
            return io.realm.SelectMarkerEntityRealmProxy.getFieldNames();
        } else if (clazz.equals(UpdatePhotoEntity.class)) {
            return io.realm.UpdatePhotoEntityRealmProxy.getFieldNames();
        } else if (clazz.equals(LayoutsEntity.class)) {
            return io.realm.LayoutsEntityRealmProxy.getFieldNames();
        } else if (clazz.equals(GeoProperties.class)) {
            return io.realm.GeoPropertiesRealmProxy.getFieldNames();
        } else if (clazz.equals(RegionEntity.class)) {
            return io.realm.RegionEntityRealmProxy.getFieldNames();
        } else if (clazz.equals(SubscriptionEntity.class)) {
            return io.realm.SubscriptionEntityRealmProxy.getFieldNames();
        } else if (clazz.equals(SearchLayerEntity.class)) {
            return io.realm.SearchLayerEntityRealmProxy.getFieldNames();
        } else if (clazz.equals(FeatureEntity.class)) {
            return io.realm.FeatureEntityRealmProxy.getFieldNames();
        } else if (clazz.equals(ImageProfileEntity.class)) {
            return io.realm.ImageProfileEntityRealmProxy.getFieldNames();
        } else if (clazz.equals(SelectTrackEntity.class)) {
            return io.realm.SelectTrackEntityRealmProxy.getFieldNames();
        } else if (clazz.equals(TestRealm.class)) {
            return io.realm.TestRealmRealmProxy.getFieldNames();
        } else if (clazz.equals(UserProfileEntity.class)) {
            return io.realm.UserProfileEntityRealmProxy.getFieldNames();
        } else if (clazz.equals(SelectWetlandsEntity.class)) {
            return io.realm.SelectWetlandsEntityRealmProxy.getFieldNames();
        } else if (clazz.equals(GeoMapLayer.class)) {
            return io.realm.GeoMapLayerRealmProxy.getFieldNames();
        } else if (clazz.equals(PointEntity.class)) {
            return io.realm.PointEntityRealmProxy.getFieldNames();
        } else if (clazz.equals(AboutMapEntity.class)) {
            return io.realm.AboutMapEntityRealmProxy.getFieldNames();
        } else if (clazz.equals(CommonMyRegion.class)) {
            return io.realm.CommonMyRegionRealmProxy.getFieldNames();
        } else {
            // This is reached by any class outside the 38 that checkClass lets through, for
            // example a plain subclass of TrackEntity, because equals matches TrackEntity only.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Returns the storage table name that the model's proxy gives for it. The name is not derived
     * here from the class name; it is exactly what the proxy returns.
     */
    @Override
    public String getTableName(Class<? extends RealmModel> clazz) {
        checkClass(clazz);

        if (clazz.equals(GeoGeometry.class)) {
            // GeoGeometry is the first test in this chain and in every other one, so it is
            // resolved with a single comparison.
            return io.realm.GeoGeometryRealmProxy.getTableName();
        } else if (clazz.equals(MapEntity.class)) {
            return io.realm.MapEntityRealmProxy.getTableName();
        } else if (clazz.equals(MainScreenEntity.class)) {
            return io.realm.MainScreenEntityRealmProxy.getTableName();
        } else if (clazz.equals(ProfileSwitchEntity.class)) {
            return io.realm.ProfileSwitchEntityRealmProxy.getTableName();
        } else if (clazz.equals(TracksListEntity.class)) {
            return io.realm.TracksListEntityRealmProxy.getTableName();
        } else if (clazz.equals(IapRegion.class)) {
            return io.realm.IapRegionRealmProxy.getTableName();
        } else if (clazz.equals(FileEntity.class)) {
            return io.realm.FileEntityRealmProxy.getTableName();
        } else if (clazz.equals(LinesListEntity.class)) {
            return io.realm.LinesListEntityRealmProxy.getTableName();
        } else if (clazz.equals(ProfilePhotoEntity.class)) {
            return io.realm.ProfilePhotoEntityRealmProxy.getTableName();
        } else if (clazz.equals(WetlandsEntity.class)) {
            return io.realm.WetlandsEntityRealmProxy.getTableName();
        } else if (clazz.equals(MySubscriptionsDbClass.class)) {
            return io.realm.MySubscriptionsDbClassRealmProxy.getTableName();
        } else if (clazz.equals(Subscription.class)) {
            return io.realm.SubscriptionRealmProxy.getTableName();
        } else if (clazz.equals(GeoCenter.class)) {
            return io.realm.GeoCenterRealmProxy.getTableName();
        } else if (clazz.equals(GeoFeature.class)) {
            return io.realm.GeoFeatureRealmProxy.getTableName();
        } else if (clazz.equals(IapEntity.class)) {
            return io.realm.IapEntityRealmProxy.getTableName();
        } else if (clazz.equals(ProfileEntity.class)) {
            return io.realm.ProfileEntityRealmProxy.getTableName();
        } else if (clazz.equals(PhotoFileEntity.class)) {
            return io.realm.PhotoFileEntityRealmProxy.getTableName();
        } else if (clazz.equals(MarkerEntity.class)) {
            return io.realm.MarkerEntityRealmProxy.getTableName();
        } else if (clazz.equals(TrackEntity.class)) {
            return io.realm.TrackEntityRealmProxy.getTableName();
        } else if (clazz.equals(MapsEntity.class)) {
            return io.realm.MapsEntityRealmProxy.getTableName();
        } else if (clazz.equals(ThumbEntity.class)) {
            return io.realm.ThumbEntityRealmProxy.getTableName();
        } else if (clazz.equals(SelectMarkerEntity.class)) {
            return io.realm.SelectMarkerEntityRealmProxy.getTableName();
        } else if (clazz.equals(UpdatePhotoEntity.class)) {
            return io.realm.UpdatePhotoEntityRealmProxy.getTableName();
        } else if (clazz.equals(LayoutsEntity.class)) {
            return io.realm.LayoutsEntityRealmProxy.getTableName();
        } else if (clazz.equals(GeoProperties.class)) {
            return io.realm.GeoPropertiesRealmProxy.getTableName();
        } else if (clazz.equals(RegionEntity.class)) {
            return io.realm.RegionEntityRealmProxy.getTableName();
        } else if (clazz.equals(SubscriptionEntity.class)) {
            return io.realm.SubscriptionEntityRealmProxy.getTableName();
        } else if (clazz.equals(SearchLayerEntity.class)) {
            return io.realm.SearchLayerEntityRealmProxy.getTableName();
        } else if (clazz.equals(FeatureEntity.class)) {
            return io.realm.FeatureEntityRealmProxy.getTableName();
        } else if (clazz.equals(ImageProfileEntity.class)) {
            return io.realm.ImageProfileEntityRealmProxy.getTableName();
        } else if (clazz.equals(SelectTrackEntity.class)) {
            return io.realm.SelectTrackEntityRealmProxy.getTableName();
        } else if (clazz.equals(TestRealm.class)) {
            return io.realm.TestRealmRealmProxy.getTableName();
        } else if (clazz.equals(UserProfileEntity.class)) {
            return io.realm.UserProfileEntityRealmProxy.getTableName();
        } else if (clazz.equals(SelectWetlandsEntity.class)) {
            return io.realm.SelectWetlandsEntityRealmProxy.getTableName();
        } else if (clazz.equals(GeoMapLayer.class)) {
            return io.realm.GeoMapLayerRealmProxy.getTableName();
        } else if (clazz.equals(PointEntity.class)) {
            return io.realm.PointEntityRealmProxy.getTableName();
        } else if (clazz.equals(AboutMapEntity.class)) {
            return io.realm.AboutMapEntityRealmProxy.getTableName();
        } else if (clazz.equals(CommonMyRegion.class)) {
            return io.realm.CommonMyRegionRealmProxy.getTableName();
        } else {
            // No fallback table name is produced for an unmatched class. The call ends in the
            // thrown exception instead.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Creates the proxy object for one model, over the given row. The realm, row, column info,
     * default-value flag and excluded field names are not passed to the proxy's constructor, which
     * takes no arguments. They go into the shared object context just before construction and are
     * cleared right after.
     */
    @SuppressWarnings("cast")
    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz, Object baseRealm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        // Fetches the context holder from BaseRealm. This method writes the call's values into it
        // and clears them, but never reads anything back.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The try block begins before set, so the finally clause clears the context even when set,
        // the BaseRealm cast, checkClass or the final throw raises an exception.
        try {
            // baseRealm arrives typed as Object and is cast here. A value that is not a BaseRealm
            // raises ClassCastException inside the try, and the context is still cleared. The
            // context is filled before checkClass runs, so even a rejected class briefly sets it.
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            // Unlike the other class-taking methods, this one checks the class only after the
            // context is set. The order does not change the outcome, because the finally clause
            // clears the context on every path.
            checkClass(clazz);

            if (clazz.equals(GeoGeometry.class)) {
                // The proxy is built with no arguments, so everything it needs about its row must
                // already be in the context set above. clazz.cast then returns it as E and would
                // throw ClassCastException if the proxy were not an instance of the requested
                // model.
                return clazz.cast(new io.realm.GeoGeometryRealmProxy());
            } else if (clazz.equals(MapEntity.class)) {
                return clazz.cast(new io.realm.MapEntityRealmProxy());
            } else if (clazz.equals(MainScreenEntity.class)) {
                return clazz.cast(new io.realm.MainScreenEntityRealmProxy());
            } else if (clazz.equals(ProfileSwitchEntity.class)) {
                return clazz.cast(new io.realm.ProfileSwitchEntityRealmProxy());
            } else if (clazz.equals(TracksListEntity.class)) {
                return clazz.cast(new io.realm.TracksListEntityRealmProxy());
            } else if (clazz.equals(IapRegion.class)) {
                return clazz.cast(new io.realm.IapRegionRealmProxy());
            } else if (clazz.equals(FileEntity.class)) {
                return clazz.cast(new io.realm.FileEntityRealmProxy());
            } else if (clazz.equals(LinesListEntity.class)) {
                return clazz.cast(new io.realm.LinesListEntityRealmProxy());
            } else if (clazz.equals(ProfilePhotoEntity.class)) {
                return clazz.cast(new io.realm.ProfilePhotoEntityRealmProxy());
            } else if (clazz.equals(WetlandsEntity.class)) {
                return clazz.cast(new io.realm.WetlandsEntityRealmProxy());
            } else if (clazz.equals(MySubscriptionsDbClass.class)) {
                return clazz.cast(new io.realm.MySubscriptionsDbClassRealmProxy());
            } else if (clazz.equals(Subscription.class)) {
                // As in every branch, the return value is computed first and the finally clause
                // then runs. The context is therefore cleared after the proxy is constructed but
                // before the caller receives it.
                return clazz.cast(new io.realm.SubscriptionRealmProxy());
            } else if (clazz.equals(GeoCenter.class)) {
                return clazz.cast(new io.realm.GeoCenterRealmProxy());
            } else if (clazz.equals(GeoFeature.class)) {
                return clazz.cast(new io.realm.GeoFeatureRealmProxy());
            } else if (clazz.equals(IapEntity.class)) {
                return clazz.cast(new io.realm.IapEntityRealmProxy());
            } else if (clazz.equals(ProfileEntity.class)) {
                return clazz.cast(new io.realm.ProfileEntityRealmProxy());
            } else if (clazz.equals(PhotoFileEntity.class)) {
                return clazz.cast(new io.realm.PhotoFileEntityRealmProxy());
            } else if (clazz.equals(MarkerEntity.class)) {
                return clazz.cast(new io.realm.MarkerEntityRealmProxy());
            } else if (clazz.equals(TrackEntity.class)) {
                return clazz.cast(new io.realm.TrackEntityRealmProxy());
            } else if (clazz.equals(MapsEntity.class)) {
                // MapsEntity gets its own proxy type, separate from the MapEntity branch near the
                // top. The two classes never share a proxy, even though their names differ by one
                // letter.
                return clazz.cast(new io.realm.MapsEntityRealmProxy());
            } else if (clazz.equals(ThumbEntity.class)) {
                return clazz.cast(new io.realm.ThumbEntityRealmProxy());
            } else if (clazz.equals(SelectMarkerEntity.class)) {
                return clazz.cast(new io.realm.SelectMarkerEntityRealmProxy());
            } else if (clazz.equals(UpdatePhotoEntity.class)) {
                return clazz.cast(new io.realm.UpdatePhotoEntityRealmProxy());
            } else if (clazz.equals(LayoutsEntity.class)) {
                return clazz.cast(new io.realm.LayoutsEntityRealmProxy());
            } else if (clazz.equals(GeoProperties.class)) {
                return clazz.cast(new io.realm.GeoPropertiesRealmProxy());
            } else if (clazz.equals(RegionEntity.class)) {
                return clazz.cast(new io.realm.RegionEntityRealmProxy());
            } else if (clazz.equals(SubscriptionEntity.class)) {
                return clazz.cast(new io.realm.SubscriptionEntityRealmProxy());
            } else if (clazz.equals(SearchLayerEntity.class)) {
                return clazz.cast(new io.realm.SearchLayerEntityRealmProxy());
            } else if (clazz.equals(FeatureEntity.class)) {
                return clazz.cast(new io.realm.FeatureEntityRealmProxy());
            } else if (clazz.equals(ImageProfileEntity.class)) {
                return clazz.cast(new io.realm.ImageProfileEntityRealmProxy());
            } else if (clazz.equals(SelectTrackEntity.class)) {
                return clazz.cast(new io.realm.SelectTrackEntityRealmProxy());
            } else if (clazz.equals(TestRealm.class)) {
                return clazz.cast(new io.realm.TestRealmRealmProxy());
            } else if (clazz.equals(UserProfileEntity.class)) {
                return clazz.cast(new io.realm.UserProfileEntityRealmProxy());
            } else if (clazz.equals(SelectWetlandsEntity.class)) {
                return clazz.cast(new io.realm.SelectWetlandsEntityRealmProxy());
            } else if (clazz.equals(GeoMapLayer.class)) {
                return clazz.cast(new io.realm.GeoMapLayerRealmProxy());
            } else if (clazz.equals(PointEntity.class)) {
                return clazz.cast(new io.realm.PointEntityRealmProxy());
            } else if (clazz.equals(AboutMapEntity.class)) {
                return clazz.cast(new io.realm.AboutMapEntityRealmProxy());
            } else if (clazz.equals(CommonMyRegion.class)) {
                // The CommonMyRegion proxy is built only after 37 failed comparisons, all of them
                // made while the context is already set.
                return clazz.cast(new io.realm.CommonMyRegionRealmProxy());
            } else {
                // This throw happens while the context is still set. The finally clause below
                // clears it before the exception leaves the method.
                throw getMissingProxyClassException(clazz);
            }
        } finally {
            // Clearing the context here ensures that anything reading it after this call,
            // including a later newInstance, does not pick up this call's row, realm or column
            // info.
            objectContext.clear();
        }
    }

    /**
     * Returns the shared unmodifiable set itself, not a copy. Every caller gets the same
     * 38-element instance.
     */
    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        return MODEL_CLASSES;
    }

    /**
     * Hands one model object to its proxy's copyOrUpdate together with the target realm and the
     * update flag, and returns the proxy's result typed as E. The cache, whose keys are model
     * objects and whose values are proxies, is passed through without being read or cleared here.
     */
    @Override
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) ((obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        // There is no checkClass here, because the class comes from obj itself. A null obj fails
        // with NullPointerException at getClass above, since instanceof is false for null. As a
        // trace, a MapEntity proxy's superclass is MapEntity, so it routes to the second branch,
        // and an unmanaged MapEntity also yields MapEntity.
        if (clazz.equals(GeoGeometry.class)) {
            // The object is cast to its model type only after its class has matched, so that cast
            // always succeeds. clazz.cast then re-types the proxy's result as E.
            return clazz.cast(io.realm.GeoGeometryRealmProxy.copyOrUpdate(realm, (GeoGeometry) obj, update, cache));
        } else if (clazz.equals(MapEntity.class)) {
            return clazz.cast(io.realm.MapEntityRealmProxy.copyOrUpdate(realm, (MapEntity) obj, update, cache));
        } else if (clazz.equals(MainScreenEntity.class)) {
            return clazz.cast(io.realm.MainScreenEntityRealmProxy.copyOrUpdate(realm, (MainScreenEntity) obj, update, cache));
        } else if (clazz.equals(ProfileSwitchEntity.class)) {
            return clazz.cast(io.realm.ProfileSwitchEntityRealmProxy.copyOrUpdate(realm, (ProfileSwitchEntity) obj, update, cache));
        } else if (clazz.equals(TracksListEntity.class)) {
            return clazz.cast(io.realm.TracksListEntityRealmProxy.copyOrUpdate(realm, (TracksListEntity) obj, update, cache));
        } else if (clazz.equals(IapRegion.class)) {
            return clazz.cast(io.realm.IapRegionRealmProxy.copyOrUpdate(realm, (IapRegion) obj, update, cache));
        } else if (clazz.equals(FileEntity.class)) {
            return clazz.cast(io.realm.FileEntityRealmProxy.copyOrUpdate(realm, (FileEntity) obj, update, cache));
        } else if (clazz.equals(LinesListEntity.class)) {
            return clazz.cast(io.realm.LinesListEntityRealmProxy.copyOrUpdate(realm, (LinesListEntity) obj, update, cache));
        } else if (clazz.equals(ProfilePhotoEntity.class)) {
            return clazz.cast(io.realm.ProfilePhotoEntityRealmProxy.copyOrUpdate(realm, (ProfilePhotoEntity) obj, update, cache));
        } else if (clazz.equals(WetlandsEntity.class)) {
            return clazz.cast(io.realm.WetlandsEntityRealmProxy.copyOrUpdate(realm, (WetlandsEntity) obj, update, cache));
        } else if (clazz.equals(MySubscriptionsDbClass.class)) {
            return clazz.cast(io.realm.MySubscriptionsDbClassRealmProxy.copyOrUpdate(realm, (MySubscriptionsDbClass) obj, update, cache));
        } else if (clazz.equals(Subscription.class)) {
            // Subscription objects go to SubscriptionRealmProxy only. Because equals is exact, a
            // SubscriptionEntity object reaches its own branch further down.
            return clazz.cast(io.realm.SubscriptionRealmProxy.copyOrUpdate(realm, (Subscription) obj, update, cache));
        } else if (clazz.equals(GeoCenter.class)) {
            return clazz.cast(io.realm.GeoCenterRealmProxy.copyOrUpdate(realm, (GeoCenter) obj, update, cache));
        } else if (clazz.equals(GeoFeature.class)) {
            return clazz.cast(io.realm.GeoFeatureRealmProxy.copyOrUpdate(realm, (GeoFeature) obj, update, cache));
        } else if (clazz.equals(IapEntity.class)) {
            return clazz.cast(io.realm.IapEntityRealmProxy.copyOrUpdate(realm, (IapEntity) obj, update, cache));
        } else if (clazz.equals(ProfileEntity.class)) {
            return clazz.cast(io.realm.ProfileEntityRealmProxy.copyOrUpdate(realm, (ProfileEntity) obj, update, cache));
        } else if (clazz.equals(PhotoFileEntity.class)) {
            return clazz.cast(io.realm.PhotoFileEntityRealmProxy.copyOrUpdate(realm, (PhotoFileEntity) obj, update, cache));
        } else if (clazz.equals(MarkerEntity.class)) {
            return clazz.cast(io.realm.MarkerEntityRealmProxy.copyOrUpdate(realm, (MarkerEntity) obj, update, cache));
        } else if (clazz.equals(TrackEntity.class)) {
            // TrackEntity is nineteenth in the chain, so an object of that class costs eighteen
            // failed comparisons before its proxy's copyOrUpdate runs. All four arguments are
            // passed on unchanged.
            return clazz.cast(io.realm.TrackEntityRealmProxy.copyOrUpdate(realm, (TrackEntity) obj, update, cache));
        } else if (clazz.equals(MapsEntity.class)) {
            return clazz.cast(io.realm.MapsEntityRealmProxy.copyOrUpdate(realm, (MapsEntity) obj, update, cache));
        } else if (clazz.equals(ThumbEntity.class)) {
            return clazz.cast(io.realm.ThumbEntityRealmProxy.copyOrUpdate(realm, (ThumbEntity) obj, update, cache));
        } else if (clazz.equals(SelectMarkerEntity.class)) {
            return clazz.cast(io.realm.SelectMarkerEntityRealmProxy.copyOrUpdate(realm, (SelectMarkerEntity) obj, update, cache));
        } else if (clazz.equals(UpdatePhotoEntity.class)) {
            return clazz.cast(io.realm.UpdatePhotoEntityRealmProxy.copyOrUpdate(realm, (UpdatePhotoEntity) obj, update, cache));
        } else if (clazz.equals(LayoutsEntity.class)) {
            return clazz.cast(io.realm.LayoutsEntityRealmProxy.copyOrUpdate(realm, (LayoutsEntity) obj, update, cache));
        } else if (clazz.equals(GeoProperties.class)) {
            return clazz.cast(io.realm.GeoPropertiesRealmProxy.copyOrUpdate(realm, (GeoProperties) obj, update, cache));
        } else if (clazz.equals(RegionEntity.class)) {
            return clazz.cast(io.realm.RegionEntityRealmProxy.copyOrUpdate(realm, (RegionEntity) obj, update, cache));
        } else if (clazz.equals(SubscriptionEntity.class)) {
            return clazz.cast(io.realm.SubscriptionEntityRealmProxy.copyOrUpdate(realm, (SubscriptionEntity) obj, update, cache));
        } else if (clazz.equals(SearchLayerEntity.class)) {
            return clazz.cast(io.realm.SearchLayerEntityRealmProxy.copyOrUpdate(realm, (SearchLayerEntity) obj, update, cache));
        } else if (clazz.equals(FeatureEntity.class)) {
            return clazz.cast(io.realm.FeatureEntityRealmProxy.copyOrUpdate(realm, (FeatureEntity) obj, update, cache));
        } else if (clazz.equals(ImageProfileEntity.class)) {
            return clazz.cast(io.realm.ImageProfileEntityRealmProxy.copyOrUpdate(realm, (ImageProfileEntity) obj, update, cache));
        } else if (clazz.equals(SelectTrackEntity.class)) {
            return clazz.cast(io.realm.SelectTrackEntityRealmProxy.copyOrUpdate(realm, (SelectTrackEntity) obj, update, cache));
        } else if (clazz.equals(TestRealm.class)) {
            return clazz.cast(io.realm.TestRealmRealmProxy.copyOrUpdate(realm, (TestRealm) obj, update, cache));
        } else if (clazz.equals(UserProfileEntity.class)) {
            return clazz.cast(io.realm.UserProfileEntityRealmProxy.copyOrUpdate(realm, (UserProfileEntity) obj, update, cache));
        } else if (clazz.equals(SelectWetlandsEntity.class)) {
            return clazz.cast(io.realm.SelectWetlandsEntityRealmProxy.copyOrUpdate(realm, (SelectWetlandsEntity) obj, update, cache));
        } else if (clazz.equals(GeoMapLayer.class)) {
            return clazz.cast(io.realm.GeoMapLayerRealmProxy.copyOrUpdate(realm, (GeoMapLayer) obj, update, cache));
        } else if (clazz.equals(PointEntity.class)) {
            return clazz.cast(io.realm.PointEntityRealmProxy.copyOrUpdate(realm, (PointEntity) obj, update, cache));
        } else if (clazz.equals(AboutMapEntity.class)) {
            return clazz.cast(io.realm.AboutMapEntityRealmProxy.copyOrUpdate(realm, (AboutMapEntity) obj, update, cache));
        } else if (clazz.equals(CommonMyRegion.class)) {
            return clazz.cast(io.realm.CommonMyRegionRealmProxy.copyOrUpdate(realm, (CommonMyRegion) obj, update, cache));
        } else {
            // This is reached when obj's class is none of the 38. An example is an unmanaged
            // instance of a subclass of a model that is not itself a proxy: getClass then gives
            // the subclass, which no branch matches.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Writes one object into the realm through its model's proxy and returns nothing. The caller's
     * cache, whose keys are model objects and whose values are Longs, is passed on unchanged, so
     * several calls can share one cache.
     */
    @Override
    public void insert(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

        // Routing depends only on the object's runtime class, with no checkClass call. A null
        // object fails at getClass before this chain is reached.
        if (clazz.equals(GeoGeometry.class)) {
            io.realm.GeoGeometryRealmProxy.insert(realm, (GeoGeometry) object, cache);
        } else if (clazz.equals(MapEntity.class)) {
            io.realm.MapEntityRealmProxy.insert(realm, (MapEntity) object, cache);
        } else if (clazz.equals(MainScreenEntity.class)) {
            io.realm.MainScreenEntityRealmProxy.insert(realm, (MainScreenEntity) object, cache);
        } else if (clazz.equals(ProfileSwitchEntity.class)) {
            io.realm.ProfileSwitchEntityRealmProxy.insert(realm, (ProfileSwitchEntity) object, cache);
        } else if (clazz.equals(TracksListEntity.class)) {
            io.realm.TracksListEntityRealmProxy.insert(realm, (TracksListEntity) object, cache);
        } else if (clazz.equals(IapRegion.class)) {
            io.realm.IapRegionRealmProxy.insert(realm, (IapRegion) object, cache);
        } else if (clazz.equals(FileEntity.class)) {
            io.realm.FileEntityRealmProxy.insert(realm, (FileEntity) object, cache);
        } else if (clazz.equals(LinesListEntity.class)) {
            io.realm.LinesListEntityRealmProxy.insert(realm, (LinesListEntity) object, cache);
        } else if (clazz.equals(ProfilePhotoEntity.class)) {
            io.realm.ProfilePhotoEntityRealmProxy.insert(realm, (ProfilePhotoEntity) object, cache);
        } else if (clazz.equals(WetlandsEntity.class)) {
            io.realm.WetlandsEntityRealmProxy.insert(realm, (WetlandsEntity) object, cache);
        } else if (clazz.equals(MySubscriptionsDbClass.class)) {
            io.realm.MySubscriptionsDbClassRealmProxy.insert(realm, (MySubscriptionsDbClass) object, cache);
        } else if (clazz.equals(Subscription.class)) {
            io.realm.SubscriptionRealmProxy.insert(realm, (Subscription) object, cache);
        } else if (clazz.equals(GeoCenter.class)) {
            io.realm.GeoCenterRealmProxy.insert(realm, (GeoCenter) object, cache);
        } else if (clazz.equals(GeoFeature.class)) {
            io.realm.GeoFeatureRealmProxy.insert(realm, (GeoFeature) object, cache);
        } else if (clazz.equals(IapEntity.class)) {
            io.realm.IapEntityRealmProxy.insert(realm, (IapEntity) object, cache);
        } else if (clazz.equals(ProfileEntity.class)) {
            io.realm.ProfileEntityRealmProxy.insert(realm, (ProfileEntity) object, cache);
        } else if (clazz.equals(PhotoFileEntity.class)) {
            io.realm.PhotoFileEntityRealmProxy.insert(realm, (PhotoFileEntity) object, cache);
        } else if (clazz.equals(MarkerEntity.class)) {
            io.realm.MarkerEntityRealmProxy.insert(realm, (MarkerEntity) object, cache);
        } else if (clazz.equals(TrackEntity.class)) {
            // Each branch casts object to the model type it has just matched, so the cast never
            // fails. TrackEntity is reached after eighteen failed tests.
            io.realm.TrackEntityRealmProxy.insert(realm, (TrackEntity) object, cache);
        } else if (clazz.equals(MapsEntity.class)) {
            io.realm.MapsEntityRealmProxy.insert(realm, (MapsEntity) object, cache);
        } else if (clazz.equals(ThumbEntity.class)) {
            io.realm.ThumbEntityRealmProxy.insert(realm, (ThumbEntity) object, cache);
        } else if (clazz.equals(SelectMarkerEntity.class)) {
            io.realm.SelectMarkerEntityRealmProxy.insert(realm, (SelectMarkerEntity) object, cache);
        } else if (clazz.equals(UpdatePhotoEntity.class)) {
            io.realm.UpdatePhotoEntityRealmProxy.insert(realm, (UpdatePhotoEntity) object, cache);
        } else if (clazz.equals(LayoutsEntity.class)) {
            io.realm.LayoutsEntityRealmProxy.insert(realm, (LayoutsEntity) object, cache);
        } else if (clazz.equals(GeoProperties.class)) {
            io.realm.GeoPropertiesRealmProxy.insert(realm, (GeoProperties) object, cache);
        } else if (clazz.equals(RegionEntity.class)) {
            io.realm.RegionEntityRealmProxy.insert(realm, (RegionEntity) object, cache);
        } else if (clazz.equals(SubscriptionEntity.class)) {
            io.realm.SubscriptionEntityRealmProxy.insert(realm, (SubscriptionEntity) object, cache);
        } else if (clazz.equals(SearchLayerEntity.class)) {
            io.realm.SearchLayerEntityRealmProxy.insert(realm, (SearchLayerEntity) object, cache);
        } else if (clazz.equals(FeatureEntity.class)) {
            io.realm.FeatureEntityRealmProxy.insert(realm, (FeatureEntity) object, cache);
        } else if (clazz.equals(ImageProfileEntity.class)) {
            io.realm.ImageProfileEntityRealmProxy.insert(realm, (ImageProfileEntity) object, cache);
        } else if (clazz.equals(SelectTrackEntity.class)) {
            io.realm.SelectTrackEntityRealmProxy.insert(realm, (SelectTrackEntity) object, cache);
        } else if (clazz.equals(TestRealm.class)) {
            io.realm.TestRealmRealmProxy.insert(realm, (TestRealm) object, cache);
        } else if (clazz.equals(UserProfileEntity.class)) {
            io.realm.UserProfileEntityRealmProxy.insert(realm, (UserProfileEntity) object, cache);
        } else if (clazz.equals(SelectWetlandsEntity.class)) {
            io.realm.SelectWetlandsEntityRealmProxy.insert(realm, (SelectWetlandsEntity) object, cache);
        } else if (clazz.equals(GeoMapLayer.class)) {
            io.realm.GeoMapLayerRealmProxy.insert(realm, (GeoMapLayer) object, cache);
        } else if (clazz.equals(PointEntity.class)) {
            io.realm.PointEntityRealmProxy.insert(realm, (PointEntity) object, cache);
        } else if (clazz.equals(AboutMapEntity.class)) {
            io.realm.AboutMapEntityRealmProxy.insert(realm, (AboutMapEntity) object, cache);
        } else if (clazz.equals(CommonMyRegion.class)) {
            io.realm.CommonMyRegionRealmProxy.insert(realm, (CommonMyRegion) object, cache);
        } else {
            // An object of an unregistered class stops here before this method writes anything.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Inserts a whole collection but chooses the proxy from the first element only, then hands the
     * rest of the same iterator to that proxy. Callers must therefore pass elements of one model
     * type. An empty collection does nothing and throws nothing. A fresh cache, sized to the
     * collection, is shared by the first element's insert and the bulk insert of the rest.
     */
    @Override
    public void insert(Realm realm, Collection<? extends RealmModel> objects) {
        // One iterator serves both steps. The first next() below consumes element one, so the
        // proxy's iterator overload only ever sees the elements after it.
        Iterator<? extends RealmModel> iterator = objects.iterator();
        // This stays null for an empty collection, since it is assigned only inside the hasNext
        // check.
        RealmModel object = null;
        // The cache is created fresh for each call, with initial capacity set to the collection's
        // size. Separate calls never share entries, and objects.size() is read only here.
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        // For an empty collection this whole block is skipped. No class is determined and no
        // exception is raised.
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // This cast is correct because obj is either
            // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

            // The first element goes through the single-object insert overload with the new cache.
            // Whatever that insert stores in the map is visible to the bulk call for the remaining
            // elements, because both get the same map object.
            if (clazz.equals(GeoGeometry.class)) {
                io.realm.GeoGeometryRealmProxy.insert(realm, (GeoGeometry) object, cache);
            } else if (clazz.equals(MapEntity.class)) {
                io.realm.MapEntityRealmProxy.insert(realm, (MapEntity) object, cache);
            } else if (clazz.equals(MainScreenEntity.class)) {
                io.realm.MainScreenEntityRealmProxy.insert(realm, (MainScreenEntity) object, cache);
            } else if (clazz.equals(ProfileSwitchEntity.class)) {
                io.realm.ProfileSwitchEntityRealmProxy.insert(realm, (ProfileSwitchEntity) object, cache);
            } else if (clazz.equals(TracksListEntity.class)) {
                io.realm.TracksListEntityRealmProxy.insert(realm, (TracksListEntity) object, cache);
            } else if (clazz.equals(IapRegion.class)) {
                io.realm.IapRegionRealmProxy.insert(realm, (IapRegion) object, cache);
            } else if (clazz.equals(FileEntity.class)) {
                io.realm.FileEntityRealmProxy.insert(realm, (FileEntity) object, cache);
            } else if (clazz.equals(LinesListEntity.class)) {
                io.realm.LinesListEntityRealmProxy.insert(realm, (LinesListEntity) object, cache);
            } else if (clazz.equals(ProfilePhotoEntity.class)) {
                io.realm.ProfilePhotoEntityRealmProxy.insert(realm, (ProfilePhotoEntity) object, cache);
            } else if (clazz.equals(WetlandsEntity.class)) {
                io.realm.WetlandsEntityRealmProxy.insert(realm, (WetlandsEntity) object, cache);
            } else if (clazz.equals(MySubscriptionsDbClass.class)) {
                io.realm.MySubscriptionsDbClassRealmProxy.insert(realm, (MySubscriptionsDbClass) object, cache);
            } else if (clazz.equals(Subscription.class)) {
                io.realm.SubscriptionRealmProxy.insert(realm, (Subscription) object, cache);
            } else if (clazz.equals(GeoCenter.class)) {
                io.realm.GeoCenterRealmProxy.insert(realm, (GeoCenter) object, cache);
            } else if (clazz.equals(GeoFeature.class)) {
                io.realm.GeoFeatureRealmProxy.insert(realm, (GeoFeature) object, cache);
            } else if (clazz.equals(IapEntity.class)) {
                io.realm.IapEntityRealmProxy.insert(realm, (IapEntity) object, cache);
            } else if (clazz.equals(ProfileEntity.class)) {
                io.realm.ProfileEntityRealmProxy.insert(realm, (ProfileEntity) object, cache);
            } else if (clazz.equals(PhotoFileEntity.class)) {
                io.realm.PhotoFileEntityRealmProxy.insert(realm, (PhotoFileEntity) object, cache);
            } else if (clazz.equals(MarkerEntity.class)) {
                io.realm.MarkerEntityRealmProxy.insert(realm, (MarkerEntity) object, cache);
            } else if (clazz.equals(TrackEntity.class)) {
                io.realm.TrackEntityRealmProxy.insert(realm, (TrackEntity) object, cache);
            } else if (clazz.equals(MapsEntity.class)) {
                io.realm.MapsEntityRealmProxy.insert(realm, (MapsEntity) object, cache);
            } else if (clazz.equals(ThumbEntity.class)) {
                io.realm.ThumbEntityRealmProxy.insert(realm, (ThumbEntity) object, cache);
            } else if (clazz.equals(SelectMarkerEntity.class)) {
                io.realm.SelectMarkerEntityRealmProxy.insert(realm, (SelectMarkerEntity) object, cache);
            } else if (clazz.equals(UpdatePhotoEntity.class)) {
                io.realm.UpdatePhotoEntityRealmProxy.insert(realm, (UpdatePhotoEntity) object, cache);
            } else if (clazz.equals(LayoutsEntity.class)) {
                io.realm.LayoutsEntityRealmProxy.insert(realm, (LayoutsEntity) object, cache);
            } else if (clazz.equals(GeoProperties.class)) {
                io.realm.GeoPropertiesRealmProxy.insert(realm, (GeoProperties) object, cache);
            } else if (clazz.equals(RegionEntity.class)) {
                io.realm.RegionEntityRealmProxy.insert(realm, (RegionEntity) object, cache);
            } else if (clazz.equals(SubscriptionEntity.class)) {
                io.realm.SubscriptionEntityRealmProxy.insert(realm, (SubscriptionEntity) object, cache);
            } else if (clazz.equals(SearchLayerEntity.class)) {
                io.realm.SearchLayerEntityRealmProxy.insert(realm, (SearchLayerEntity) object, cache);
            } else if (clazz.equals(FeatureEntity.class)) {
                io.realm.FeatureEntityRealmProxy.insert(realm, (FeatureEntity) object, cache);
            } else if (clazz.equals(ImageProfileEntity.class)) {
                io.realm.ImageProfileEntityRealmProxy.insert(realm, (ImageProfileEntity) object, cache);
            } else if (clazz.equals(SelectTrackEntity.class)) {
                io.realm.SelectTrackEntityRealmProxy.insert(realm, (SelectTrackEntity) object, cache);
            } else if (clazz.equals(TestRealm.class)) {
                io.realm.TestRealmRealmProxy.insert(realm, (TestRealm) object, cache);
            } else if (clazz.equals(UserProfileEntity.class)) {
                io.realm.UserProfileEntityRealmProxy.insert(realm, (UserProfileEntity) object, cache);
            } else if (clazz.equals(SelectWetlandsEntity.class)) {
                io.realm.SelectWetlandsEntityRealmProxy.insert(realm, (SelectWetlandsEntity) object, cache);
            } else if (clazz.equals(GeoMapLayer.class)) {
                io.realm.GeoMapLayerRealmProxy.insert(realm, (GeoMapLayer) object, cache);
            } else if (clazz.equals(PointEntity.class)) {
                io.realm.PointEntityRealmProxy.insert(realm, (PointEntity) object, cache);
            } else if (clazz.equals(AboutMapEntity.class)) {
                io.realm.AboutMapEntityRealmProxy.insert(realm, (AboutMapEntity) object, cache);
            } else if (clazz.equals(CommonMyRegion.class)) {
                io.realm.CommonMyRegionRealmProxy.insert(realm, (CommonMyRegion) object, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            // The iterator overload runs only if at least a second element exists; with exactly
            // one element, the single insert above does all the work. For example, with three
            // TrackEntity objects the first goes through the single overload, and the iterator,
            // now holding two, goes to TrackEntityRealmProxy.insert.
            if (iterator.hasNext()) {
                // This second chain repeats the same tests using clazz from the first element. The
                // classes of later elements are never compared here; handling them is left to the
                // chosen proxy.
                if (clazz.equals(GeoGeometry.class)) {
                    io.realm.GeoGeometryRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(MapEntity.class)) {
                    io.realm.MapEntityRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(MainScreenEntity.class)) {
                    io.realm.MainScreenEntityRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ProfileSwitchEntity.class)) {
                    io.realm.ProfileSwitchEntityRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(TracksListEntity.class)) {
                    io.realm.TracksListEntityRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(IapRegion.class)) {
                    io.realm.IapRegionRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(FileEntity.class)) {
                    io.realm.FileEntityRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(LinesListEntity.class)) {
                    io.realm.LinesListEntityRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ProfilePhotoEntity.class)) {
                    io.realm.ProfilePhotoEntityRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(WetlandsEntity.class)) {
                    io.realm.WetlandsEntityRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(MySubscriptionsDbClass.class)) {
                    io.realm.MySubscriptionsDbClassRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Subscription.class)) {
                    io.realm.SubscriptionRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(GeoCenter.class)) {
                    io.realm.GeoCenterRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(GeoFeature.class)) {
                    io.realm.GeoFeatureRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(IapEntity.class)) {
                    io.realm.IapEntityRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ProfileEntity.class)) {
                    io.realm.ProfileEntityRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(PhotoFileEntity.class)) {
                    io.realm.PhotoFileEntityRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(MarkerEntity.class)) {
                    io.realm.MarkerEntityRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(TrackEntity.class)) {
                    io.realm.TrackEntityRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(MapsEntity.class)) {
                    io.realm.MapsEntityRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ThumbEntity.class)) {
                    io.realm.ThumbEntityRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(SelectMarkerEntity.class)) {
                    io.realm.SelectMarkerEntityRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(UpdatePhotoEntity.class)) {
                    io.realm.UpdatePhotoEntityRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(LayoutsEntity.class)) {
                    io.realm.LayoutsEntityRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(GeoProperties.class)) {
                    io.realm.GeoPropertiesRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RegionEntity.class)) {
                    io.realm.RegionEntityRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(SubscriptionEntity.class)) {
                    io.realm.SubscriptionEntityRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(SearchLayerEntity.class)) {
                    io.realm.SearchLayerEntityRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(FeatureEntity.class)) {
                    io.realm.FeatureEntityRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ImageProfileEntity.class)) {
                    io.realm.ImageProfileEntityRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(SelectTrackEntity.class)) {
                    io.realm.SelectTrackEntityRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(TestRealm.class)) {
                    io.realm.TestRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(UserProfileEntity.class)) {
                    io.realm.UserProfileEntityRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(SelectWetlandsEntity.class)) {
                    io.realm.SelectWetlandsEntityRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(GeoMapLayer.class)) {
                    io.realm.GeoMapLayerRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(PointEntity.class)) {
                    io.realm.PointEntityRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(AboutMapEntity.class)) {
                    io.realm.AboutMapEntityRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(CommonMyRegion.class)) {
                    // Both chains used the same clazz value, so the first element and the rest
                    // always go to the same proxy class.
                    io.realm.CommonMyRegionRealmProxy.insert(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Same routing as the single-object insert, but it calls each proxy's insertOrUpdate instead
     * of insert. The caller's cache of model objects to Long values is passed on unchanged.
     */
    @Override
    public void insertOrUpdate(Realm realm, RealmModel obj, Map<RealmModel, Long> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        // As in insert, the class is taken from obj, either a proxy's superclass or the object's
        // own class, with no checkClass call.
        if (clazz.equals(GeoGeometry.class)) {
            io.realm.GeoGeometryRealmProxy.insertOrUpdate(realm, (GeoGeometry) obj, cache);
        } else if (clazz.equals(MapEntity.class)) {
            io.realm.MapEntityRealmProxy.insertOrUpdate(realm, (MapEntity) obj, cache);
        } else if (clazz.equals(MainScreenEntity.class)) {
            io.realm.MainScreenEntityRealmProxy.insertOrUpdate(realm, (MainScreenEntity) obj, cache);
        } else if (clazz.equals(ProfileSwitchEntity.class)) {
            io.realm.ProfileSwitchEntityRealmProxy.insertOrUpdate(realm, (ProfileSwitchEntity) obj, cache);
        } else if (clazz.equals(TracksListEntity.class)) {
            io.realm.TracksListEntityRealmProxy.insertOrUpdate(realm, (TracksListEntity) obj, cache);
        } else if (clazz.equals(IapRegion.class)) {
            io.realm.IapRegionRealmProxy.insertOrUpdate(realm, (IapRegion) obj, cache);
        } else if (clazz.equals(FileEntity.class)) {
            io.realm.FileEntityRealmProxy.insertOrUpdate(realm, (FileEntity) obj, cache);
        } else if (clazz.equals(LinesListEntity.class)) {
            io.realm.LinesListEntityRealmProxy.insertOrUpdate(realm, (LinesListEntity) obj, cache);
        } else if (clazz.equals(ProfilePhotoEntity.class)) {
            io.realm.ProfilePhotoEntityRealmProxy.insertOrUpdate(realm, (ProfilePhotoEntity) obj, cache);
        } else if (clazz.equals(WetlandsEntity.class)) {
            io.realm.WetlandsEntityRealmProxy.insertOrUpdate(realm, (WetlandsEntity) obj, cache);
        } else if (clazz.equals(MySubscriptionsDbClass.class)) {
            io.realm.MySubscriptionsDbClassRealmProxy.insertOrUpdate(realm, (MySubscriptionsDbClass) obj, cache);
        } else if (clazz.equals(Subscription.class)) {
            io.realm.SubscriptionRealmProxy.insertOrUpdate(realm, (Subscription) obj, cache);
        } else if (clazz.equals(GeoCenter.class)) {
            io.realm.GeoCenterRealmProxy.insertOrUpdate(realm, (GeoCenter) obj, cache);
        } else if (clazz.equals(GeoFeature.class)) {
            io.realm.GeoFeatureRealmProxy.insertOrUpdate(realm, (GeoFeature) obj, cache);
        } else if (clazz.equals(IapEntity.class)) {
            io.realm.IapEntityRealmProxy.insertOrUpdate(realm, (IapEntity) obj, cache);
        } else if (clazz.equals(ProfileEntity.class)) {
            io.realm.ProfileEntityRealmProxy.insertOrUpdate(realm, (ProfileEntity) obj, cache);
        } else if (clazz.equals(PhotoFileEntity.class)) {
            io.realm.PhotoFileEntityRealmProxy.insertOrUpdate(realm, (PhotoFileEntity) obj, cache);
        } else if (clazz.equals(MarkerEntity.class)) {
            io.realm.MarkerEntityRealmProxy.insertOrUpdate(realm, (MarkerEntity) obj, cache);
        } else if (clazz.equals(TrackEntity.class)) {
            io.realm.TrackEntityRealmProxy.insertOrUpdate(realm, (TrackEntity) obj, cache);
        } else if (clazz.equals(MapsEntity.class)) {
            io.realm.MapsEntityRealmProxy.insertOrUpdate(realm, (MapsEntity) obj, cache);
        } else if (clazz.equals(ThumbEntity.class)) {
            io.realm.ThumbEntityRealmProxy.insertOrUpdate(realm, (ThumbEntity) obj, cache);
        } else if (clazz.equals(SelectMarkerEntity.class)) {
            io.realm.SelectMarkerEntityRealmProxy.insertOrUpdate(realm, (SelectMarkerEntity) obj, cache);
        } else if (clazz.equals(UpdatePhotoEntity.class)) {
            io.realm.UpdatePhotoEntityRealmProxy.insertOrUpdate(realm, (UpdatePhotoEntity) obj, cache);
        } else if (clazz.equals(LayoutsEntity.class)) {
            io.realm.LayoutsEntityRealmProxy.insertOrUpdate(realm, (LayoutsEntity) obj, cache);
        } else if (clazz.equals(GeoProperties.class)) {
            io.realm.GeoPropertiesRealmProxy.insertOrUpdate(realm, (GeoProperties) obj, cache);
        } else if (clazz.equals(RegionEntity.class)) {
            io.realm.RegionEntityRealmProxy.insertOrUpdate(realm, (RegionEntity) obj, cache);
        } else if (clazz.equals(SubscriptionEntity.class)) {
            io.realm.SubscriptionEntityRealmProxy.insertOrUpdate(realm, (SubscriptionEntity) obj, cache);
        } else if (clazz.equals(SearchLayerEntity.class)) {
            io.realm.SearchLayerEntityRealmProxy.insertOrUpdate(realm, (SearchLayerEntity) obj, cache);
        } else if (clazz.equals(FeatureEntity.class)) {
            io.realm.FeatureEntityRealmProxy.insertOrUpdate(realm, (FeatureEntity) obj, cache);
        } else if (clazz.equals(ImageProfileEntity.class)) {
            io.realm.ImageProfileEntityRealmProxy.insertOrUpdate(realm, (ImageProfileEntity) obj, cache);
        } else if (clazz.equals(SelectTrackEntity.class)) {
            io.realm.SelectTrackEntityRealmProxy.insertOrUpdate(realm, (SelectTrackEntity) obj, cache);
        } else if (clazz.equals(TestRealm.class)) {
            io.realm.TestRealmRealmProxy.insertOrUpdate(realm, (TestRealm) obj, cache);
        } else if (clazz.equals(UserProfileEntity.class)) {
            io.realm.UserProfileEntityRealmProxy.insertOrUpdate(realm, (UserProfileEntity) obj, cache);
        } else if (clazz.equals(SelectWetlandsEntity.class)) {
            io.realm.SelectWetlandsEntityRealmProxy.insertOrUpdate(realm, (SelectWetlandsEntity) obj, cache);
        } else if (clazz.equals(GeoMapLayer.class)) {
            io.realm.GeoMapLayerRealmProxy.insertOrUpdate(realm, (GeoMapLayer) obj, cache);
        } else if (clazz.equals(PointEntity.class)) {
            io.realm.PointEntityRealmProxy.insertOrUpdate(realm, (PointEntity) obj, cache);
        } else if (clazz.equals(AboutMapEntity.class)) {
            io.realm.AboutMapEntityRealmProxy.insertOrUpdate(realm, (AboutMapEntity) obj, cache);
        } else if (clazz.equals(CommonMyRegion.class)) {
            io.realm.CommonMyRegionRealmProxy.insertOrUpdate(realm, (CommonMyRegion) obj, cache);
        } else {
            // An unregistered class makes this method throw before any proxy sees the object.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * The bulk counterpart of insertOrUpdate, shaped like the bulk insert. The first element
     * decides the proxy and is handled on its own, and the rest of the iterator goes to that
     * proxy's iterator overload, with both steps sharing one fresh cache.
     */
    @Override
    public void insertOrUpdate(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        // HashMap rounds the requested capacity up to a power of two. A 500-element collection,
        // for example, starts with 512 buckets, and the table would grow once it held more than
        // 384 entries.
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        // For an empty collection nothing happens at all, and no proxy is called.
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // This cast is correct because obj is either
            // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

            // The first element goes through the single-object insertOrUpdate with the shared
            // cache.
            if (clazz.equals(GeoGeometry.class)) {
                io.realm.GeoGeometryRealmProxy.insertOrUpdate(realm, (GeoGeometry) object, cache);
            } else if (clazz.equals(MapEntity.class)) {
                io.realm.MapEntityRealmProxy.insertOrUpdate(realm, (MapEntity) object, cache);
            } else if (clazz.equals(MainScreenEntity.class)) {
                io.realm.MainScreenEntityRealmProxy.insertOrUpdate(realm, (MainScreenEntity) object, cache);
            } else if (clazz.equals(ProfileSwitchEntity.class)) {
                io.realm.ProfileSwitchEntityRealmProxy.insertOrUpdate(realm, (ProfileSwitchEntity) object, cache);
            } else if (clazz.equals(TracksListEntity.class)) {
                io.realm.TracksListEntityRealmProxy.insertOrUpdate(realm, (TracksListEntity) object, cache);
            } else if (clazz.equals(IapRegion.class)) {
                io.realm.IapRegionRealmProxy.insertOrUpdate(realm, (IapRegion) object, cache);
            } else if (clazz.equals(FileEntity.class)) {
                io.realm.FileEntityRealmProxy.insertOrUpdate(realm, (FileEntity) object, cache);
            } else if (clazz.equals(LinesListEntity.class)) {
                io.realm.LinesListEntityRealmProxy.insertOrUpdate(realm, (LinesListEntity) object, cache);
            } else if (clazz.equals(ProfilePhotoEntity.class)) {
                io.realm.ProfilePhotoEntityRealmProxy.insertOrUpdate(realm, (ProfilePhotoEntity) object, cache);
            } else if (clazz.equals(WetlandsEntity.class)) {
                io.realm.WetlandsEntityRealmProxy.insertOrUpdate(realm, (WetlandsEntity) object, cache);
            } else if (clazz.equals(MySubscriptionsDbClass.class)) {
                io.realm.MySubscriptionsDbClassRealmProxy.insertOrUpdate(realm, (MySubscriptionsDbClass) object, cache);
            } else if (clazz.equals(Subscription.class)) {
                io.realm.SubscriptionRealmProxy.insertOrUpdate(realm, (Subscription) object, cache);
            } else if (clazz.equals(GeoCenter.class)) {
                io.realm.GeoCenterRealmProxy.insertOrUpdate(realm, (GeoCenter) object, cache);
            } else if (clazz.equals(GeoFeature.class)) {
                io.realm.GeoFeatureRealmProxy.insertOrUpdate(realm, (GeoFeature) object, cache);
            } else if (clazz.equals(IapEntity.class)) {
                io.realm.IapEntityRealmProxy.insertOrUpdate(realm, (IapEntity) object, cache);
            } else if (clazz.equals(ProfileEntity.class)) {
                io.realm.ProfileEntityRealmProxy.insertOrUpdate(realm, (ProfileEntity) object, cache);
            } else if (clazz.equals(PhotoFileEntity.class)) {
                io.realm.PhotoFileEntityRealmProxy.insertOrUpdate(realm, (PhotoFileEntity) object, cache);
            } else if (clazz.equals(MarkerEntity.class)) {
                io.realm.MarkerEntityRealmProxy.insertOrUpdate(realm, (MarkerEntity) object, cache);
            } else if (clazz.equals(TrackEntity.class)) {
                io.realm.TrackEntityRealmProxy.insertOrUpdate(realm, (TrackEntity) object, cache);
            } else if (clazz.equals(MapsEntity.class)) {
                io.realm.MapsEntityRealmProxy.insertOrUpdate(realm, (MapsEntity) object, cache);
            } else if (clazz.equals(ThumbEntity.class)) {
                io.realm.ThumbEntityRealmProxy.insertOrUpdate(realm, (ThumbEntity) object, cache);
            } else if (clazz.equals(SelectMarkerEntity.class)) {
                io.realm.SelectMarkerEntityRealmProxy.insertOrUpdate(realm, (SelectMarkerEntity) object, cache);
            } else if (clazz.equals(UpdatePhotoEntity.class)) {
                io.realm.UpdatePhotoEntityRealmProxy.insertOrUpdate(realm, (UpdatePhotoEntity) object, cache);
            } else if (clazz.equals(LayoutsEntity.class)) {
                io.realm.LayoutsEntityRealmProxy.insertOrUpdate(realm, (LayoutsEntity) object, cache);
            } else if (clazz.equals(GeoProperties.class)) {
                io.realm.GeoPropertiesRealmProxy.insertOrUpdate(realm, (GeoProperties) object, cache);
            } else if (clazz.equals(RegionEntity.class)) {
                io.realm.RegionEntityRealmProxy.insertOrUpdate(realm, (RegionEntity) object, cache);
            } else if (clazz.equals(SubscriptionEntity.class)) {
                io.realm.SubscriptionEntityRealmProxy.insertOrUpdate(realm, (SubscriptionEntity) object, cache);
            } else if (clazz.equals(SearchLayerEntity.class)) {
                io.realm.SearchLayerEntityRealmProxy.insertOrUpdate(realm, (SearchLayerEntity) object, cache);
            } else if (clazz.equals(FeatureEntity.class)) {
                io.realm.FeatureEntityRealmProxy.insertOrUpdate(realm, (FeatureEntity) object, cache);
            } else if (clazz.equals(ImageProfileEntity.class)) {
                io.realm.ImageProfileEntityRealmProxy.insertOrUpdate(realm, (ImageProfileEntity) object, cache);
            } else if (clazz.equals(SelectTrackEntity.class)) {
                io.realm.SelectTrackEntityRealmProxy.insertOrUpdate(realm, (SelectTrackEntity) object, cache);
            } else if (clazz.equals(TestRealm.class)) {
                io.realm.TestRealmRealmProxy.insertOrUpdate(realm, (TestRealm) object, cache);
            } else if (clazz.equals(UserProfileEntity.class)) {
                io.realm.UserProfileEntityRealmProxy.insertOrUpdate(realm, (UserProfileEntity) object, cache);
            } else if (clazz.equals(SelectWetlandsEntity.class)) {
                io.realm.SelectWetlandsEntityRealmProxy.insertOrUpdate(realm, (SelectWetlandsEntity) object, cache);
            } else if (clazz.equals(GeoMapLayer.class)) {
                io.realm.GeoMapLayerRealmProxy.insertOrUpdate(realm, (GeoMapLayer) object, cache);
            } else if (clazz.equals(PointEntity.class)) {
                io.realm.PointEntityRealmProxy.insertOrUpdate(realm, (PointEntity) object, cache);
            } else if (clazz.equals(AboutMapEntity.class)) {
                io.realm.AboutMapEntityRealmProxy.insertOrUpdate(realm, (AboutMapEntity) object, cache);
            } else if (clazz.equals(CommonMyRegion.class)) {
                io.realm.CommonMyRegionRealmProxy.insertOrUpdate(realm, (CommonMyRegion) object, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            // The second step runs only when elements remain. For a list of two MarkerEntity
            // objects, the first is handled above and the iterator, now holding one, goes to
            // MarkerEntityRealmProxy.insertOrUpdate.
            if (iterator.hasNext()) {
                // These tests reuse clazz from the first element, so elements two onward are never
                // matched against the model classes here.
                if (clazz.equals(GeoGeometry.class)) {
                    io.realm.GeoGeometryRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(MapEntity.class)) {
                    io.realm.MapEntityRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(MainScreenEntity.class)) {
                    io.realm.MainScreenEntityRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ProfileSwitchEntity.class)) {
                    io.realm.ProfileSwitchEntityRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(TracksListEntity.class)) {
                    io.realm.TracksListEntityRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(IapRegion.class)) {
                    io.realm.IapRegionRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(FileEntity.class)) {
                    io.realm.FileEntityRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(LinesListEntity.class)) {
                    io.realm.LinesListEntityRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ProfilePhotoEntity.class)) {
                    io.realm.ProfilePhotoEntityRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(WetlandsEntity.class)) {
                    io.realm.WetlandsEntityRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(MySubscriptionsDbClass.class)) {
                    io.realm.MySubscriptionsDbClassRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Subscription.class)) {
                    io.realm.SubscriptionRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(GeoCenter.class)) {
                    io.realm.GeoCenterRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(GeoFeature.class)) {
                    io.realm.GeoFeatureRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(IapEntity.class)) {
                    io.realm.IapEntityRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ProfileEntity.class)) {
                    io.realm.ProfileEntityRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(PhotoFileEntity.class)) {
                    io.realm.PhotoFileEntityRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(MarkerEntity.class)) {
                    io.realm.MarkerEntityRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(TrackEntity.class)) {
                    io.realm.TrackEntityRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(MapsEntity.class)) {
                    io.realm.MapsEntityRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ThumbEntity.class)) {
                    io.realm.ThumbEntityRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(SelectMarkerEntity.class)) {
                    io.realm.SelectMarkerEntityRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(UpdatePhotoEntity.class)) {
                    io.realm.UpdatePhotoEntityRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(LayoutsEntity.class)) {
                    io.realm.LayoutsEntityRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(GeoProperties.class)) {
                    io.realm.GeoPropertiesRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RegionEntity.class)) {
                    io.realm.RegionEntityRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(SubscriptionEntity.class)) {
                    io.realm.SubscriptionEntityRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(SearchLayerEntity.class)) {
                    io.realm.SearchLayerEntityRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(FeatureEntity.class)) {
                    io.realm.FeatureEntityRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ImageProfileEntity.class)) {
                    io.realm.ImageProfileEntityRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(SelectTrackEntity.class)) {
                    io.realm.SelectTrackEntityRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(TestRealm.class)) {
                    io.realm.TestRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(UserProfileEntity.class)) {
                    io.realm.UserProfileEntityRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(SelectWetlandsEntity.class)) {
                    io.realm.SelectWetlandsEntityRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(GeoMapLayer.class)) {
                    io.realm.GeoMapLayerRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(PointEntity.class)) {
                    io.realm.PointEntityRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(AboutMapEntity.class)) {
                    io.realm.AboutMapEntityRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(CommonMyRegion.class)) {
                    // This is the last branch of the bulk chain, reached with the same class that
                    // chose the first element's proxy.
                    io.realm.CommonMyRegionRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Creates or updates a model object from a parsed JSON object by calling its proxy, and passes
     * the update flag unchanged. The method declares JSONException instead of catching it, so any
     * parse error from the proxy reaches the caller.
     */
    @SuppressWarnings("cast")
    @Override
    public <E extends RealmModel> E createOrUpdateUsingJsonObject(Class<E> clazz, Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // The class comes from the caller rather than from an object, so checkClass is the only
        // gate before dispatch.
        checkClass(clazz);

        if (clazz.equals(GeoGeometry.class)) {
            // The proxy's result is returned through clazz.cast, which types it as E and would
            // throw ClassCastException if it were not an E.
            return clazz.cast(io.realm.GeoGeometryRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(MapEntity.class)) {
            return clazz.cast(io.realm.MapEntityRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(MainScreenEntity.class)) {
            return clazz.cast(io.realm.MainScreenEntityRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ProfileSwitchEntity.class)) {
            return clazz.cast(io.realm.ProfileSwitchEntityRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(TracksListEntity.class)) {
            return clazz.cast(io.realm.TracksListEntityRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(IapRegion.class)) {
            return clazz.cast(io.realm.IapRegionRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(FileEntity.class)) {
            return clazz.cast(io.realm.FileEntityRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(LinesListEntity.class)) {
            return clazz.cast(io.realm.LinesListEntityRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ProfilePhotoEntity.class)) {
            return clazz.cast(io.realm.ProfilePhotoEntityRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(WetlandsEntity.class)) {
            return clazz.cast(io.realm.WetlandsEntityRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(MySubscriptionsDbClass.class)) {
            return clazz.cast(io.realm.MySubscriptionsDbClassRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Subscription.class)) {
            return clazz.cast(io.realm.SubscriptionRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(GeoCenter.class)) {
            return clazz.cast(io.realm.GeoCenterRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(GeoFeature.class)) {
            return clazz.cast(io.realm.GeoFeatureRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(IapEntity.class)) {
            return clazz.cast(io.realm.IapEntityRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ProfileEntity.class)) {
            return clazz.cast(io.realm.ProfileEntityRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(PhotoFileEntity.class)) {
            return clazz.cast(io.realm.PhotoFileEntityRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(MarkerEntity.class)) {
            return clazz.cast(io.realm.MarkerEntityRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(TrackEntity.class)) {
            return clazz.cast(io.realm.TrackEntityRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(MapsEntity.class)) {
            return clazz.cast(io.realm.MapsEntityRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ThumbEntity.class)) {
            return clazz.cast(io.realm.ThumbEntityRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(SelectMarkerEntity.class)) {
            return clazz.cast(io.realm.SelectMarkerEntityRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(UpdatePhotoEntity.class)) {
            return clazz.cast(io.realm.UpdatePhotoEntityRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(LayoutsEntity.class)) {
            return clazz.cast(io.realm.LayoutsEntityRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(GeoProperties.class)) {
            return clazz.cast(io.realm.GeoPropertiesRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RegionEntity.class)) {
            return clazz.cast(io.realm.RegionEntityRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(SubscriptionEntity.class)) {
            return clazz.cast(io.realm.SubscriptionEntityRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(SearchLayerEntity.class)) {
            return clazz.cast(io.realm.SearchLayerEntityRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(FeatureEntity.class)) {
            return clazz.cast(io.realm.FeatureEntityRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ImageProfileEntity.class)) {
            return clazz.cast(io.realm.ImageProfileEntityRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(SelectTrackEntity.class)) {
            return clazz.cast(io.realm.SelectTrackEntityRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(TestRealm.class)) {
            return clazz.cast(io.realm.TestRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(UserProfileEntity.class)) {
            return clazz.cast(io.realm.UserProfileEntityRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(SelectWetlandsEntity.class)) {
            return clazz.cast(io.realm.SelectWetlandsEntityRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(GeoMapLayer.class)) {
            return clazz.cast(io.realm.GeoMapLayerRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(PointEntity.class)) {
            return clazz.cast(io.realm.PointEntityRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(AboutMapEntity.class)) {
            return clazz.cast(io.realm.AboutMapEntityRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(CommonMyRegion.class)) {
            // CommonMyRegion, the last of the 38 classes, is tried only after every other class
            // has failed to match.
            return clazz.cast(io.realm.CommonMyRegionRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else {
            // For a class with no branch, this method builds no object and does not read the json.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Creates a model object by reading from a streaming JsonReader through its proxy. Unlike the
     * JSONObject variant, it takes no update flag. An IOException from the read is passed on to
     * the caller, not caught here.
     */
    @SuppressWarnings("cast")
    @Override
    public <E extends RealmModel> E createUsingJsonStream(Class<E> clazz, Realm realm, JsonReader reader)
        throws IOException {
        // checkClass runs before the reader is touched, so a rejected class leaves the stream
        // where it was.
        checkClass(clazz);

        if (clazz.equals(GeoGeometry.class)) {
            // The proxy does all the reading. Where the stream is left after this returns depends
            // on the proxy, not on this method.
            return clazz.cast(io.realm.GeoGeometryRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(MapEntity.class)) {
            return clazz.cast(io.realm.MapEntityRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(MainScreenEntity.class)) {
            return clazz.cast(io.realm.MainScreenEntityRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ProfileSwitchEntity.class)) {
            return clazz.cast(io.realm.ProfileSwitchEntityRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(TracksListEntity.class)) {
            return clazz.cast(io.realm.TracksListEntityRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(IapRegion.class)) {
            return clazz.cast(io.realm.IapRegionRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(FileEntity.class)) {
            return clazz.cast(io.realm.FileEntityRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(LinesListEntity.class)) {
            return clazz.cast(io.realm.LinesListEntityRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ProfilePhotoEntity.class)) {
            return clazz.cast(io.realm.ProfilePhotoEntityRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(WetlandsEntity.class)) {
            return clazz.cast(io.realm.WetlandsEntityRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(MySubscriptionsDbClass.class)) {
            return clazz.cast(io.realm.MySubscriptionsDbClassRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Subscription.class)) {
            return clazz.cast(io.realm.SubscriptionRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(GeoCenter.class)) {
            return clazz.cast(io.realm.GeoCenterRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(GeoFeature.class)) {
            return clazz.cast(io.realm.GeoFeatureRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(IapEntity.class)) {
            return clazz.cast(io.realm.IapEntityRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ProfileEntity.class)) {
            return clazz.cast(io.realm.ProfileEntityRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(PhotoFileEntity.class)) {
            return clazz.cast(io.realm.PhotoFileEntityRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(MarkerEntity.class)) {
            return clazz.cast(io.realm.MarkerEntityRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(TrackEntity.class)) {
            return clazz.cast(io.realm.TrackEntityRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(MapsEntity.class)) {
            return clazz.cast(io.realm.MapsEntityRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ThumbEntity.class)) {
            return clazz.cast(io.realm.ThumbEntityRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(SelectMarkerEntity.class)) {
            return clazz.cast(io.realm.SelectMarkerEntityRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(UpdatePhotoEntity.class)) {
            return clazz.cast(io.realm.UpdatePhotoEntityRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(LayoutsEntity.class)) {
            return clazz.cast(io.realm.LayoutsEntityRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(GeoProperties.class)) {
            return clazz.cast(io.realm.GeoPropertiesRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RegionEntity.class)) {
            return clazz.cast(io.realm.RegionEntityRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(SubscriptionEntity.class)) {
            return clazz.cast(io.realm.SubscriptionEntityRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(SearchLayerEntity.class)) {
            return clazz.cast(io.realm.SearchLayerEntityRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(FeatureEntity.class)) {
            return clazz.cast(io.realm.FeatureEntityRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ImageProfileEntity.class)) {
            return clazz.cast(io.realm.ImageProfileEntityRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(SelectTrackEntity.class)) {
            return clazz.cast(io.realm.SelectTrackEntityRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(TestRealm.class)) {
            return clazz.cast(io.realm.TestRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(UserProfileEntity.class)) {
            return clazz.cast(io.realm.UserProfileEntityRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(SelectWetlandsEntity.class)) {
            return clazz.cast(io.realm.SelectWetlandsEntityRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(GeoMapLayer.class)) {
            return clazz.cast(io.realm.GeoMapLayerRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(PointEntity.class)) {
            return clazz.cast(io.realm.PointEntityRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(AboutMapEntity.class)) {
            return clazz.cast(io.realm.AboutMapEntityRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(CommonMyRegion.class)) {
            return clazz.cast(io.realm.CommonMyRegionRealmProxy.createUsingJsonStream(realm, reader));
        } else {
            // An unmatched class throws without consuming anything from the reader.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Asks the model's proxy for a detached copy of realmObject. It passes the caller's maxDepth
     * as the limit and 0 as the starting depth. The cache, whose keys are model objects and whose
     * values are CacheData entries, is passed through without being read here.
     */
    @SuppressWarnings("cast")
    @Override
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) realmObject.getClass().getSuperclass();

        // Unlike copyOrUpdate and insert, this method always takes the superclass, with no
        // instanceof test, so realmObject is expected to be a proxy instance. For a plain model
        // object, the superclass is whatever that model extends, which matches only if it is one
        // of the 38. A null realmObject fails at getClass with NullPointerException.
        if (clazz.equals(GeoGeometry.class)) {
            // The 0 marks realmObject itself as the starting depth of the copy, and maxDepth is
            // passed unchanged as the limit. With maxDepth 2, for example, the proxy starts at
            // depth 0 of at most 2.
            return clazz.cast(io.realm.GeoGeometryRealmProxy.createDetachedCopy((GeoGeometry) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(MapEntity.class)) {
            return clazz.cast(io.realm.MapEntityRealmProxy.createDetachedCopy((MapEntity) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(MainScreenEntity.class)) {
            return clazz.cast(io.realm.MainScreenEntityRealmProxy.createDetachedCopy((MainScreenEntity) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ProfileSwitchEntity.class)) {
            return clazz.cast(io.realm.ProfileSwitchEntityRealmProxy.createDetachedCopy((ProfileSwitchEntity) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(TracksListEntity.class)) {
            return clazz.cast(io.realm.TracksListEntityRealmProxy.createDetachedCopy((TracksListEntity) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(IapRegion.class)) {
            return clazz.cast(io.realm.IapRegionRealmProxy.createDetachedCopy((IapRegion) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(FileEntity.class)) {
            return clazz.cast(io.realm.FileEntityRealmProxy.createDetachedCopy((FileEntity) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(LinesListEntity.class)) {
            return clazz.cast(io.realm.LinesListEntityRealmProxy.createDetachedCopy((LinesListEntity) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ProfilePhotoEntity.class)) {
            return clazz.cast(io.realm.ProfilePhotoEntityRealmProxy.createDetachedCopy((ProfilePhotoEntity) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(WetlandsEntity.class)) {
            return clazz.cast(io.realm.WetlandsEntityRealmProxy.createDetachedCopy((WetlandsEntity) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(MySubscriptionsDbClass.class)) {
            return clazz.cast(io.realm.MySubscriptionsDbClassRealmProxy.createDetachedCopy((MySubscriptionsDbClass) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Subscription.class)) {
            return clazz.cast(io.realm.SubscriptionRealmProxy.createDetachedCopy((Subscription) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(GeoCenter.class)) {
            return clazz.cast(io.realm.GeoCenterRealmProxy.createDetachedCopy((GeoCenter) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(GeoFeature.class)) {
            return clazz.cast(io.realm.GeoFeatureRealmProxy.createDetachedCopy((GeoFeature) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(IapEntity.class)) {
            return clazz.cast(io.realm.IapEntityRealmProxy.createDetachedCopy((IapEntity) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ProfileEntity.class)) {
            return clazz.cast(io.realm.ProfileEntityRealmProxy.createDetachedCopy((ProfileEntity) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(PhotoFileEntity.class)) {
            return clazz.cast(io.realm.PhotoFileEntityRealmProxy.createDetachedCopy((PhotoFileEntity) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(MarkerEntity.class)) {
            return clazz.cast(io.realm.MarkerEntityRealmProxy.createDetachedCopy((MarkerEntity) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(TrackEntity.class)) {
            return clazz.cast(io.realm.TrackEntityRealmProxy.createDetachedCopy((TrackEntity) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(MapsEntity.class)) {
            return clazz.cast(io.realm.MapsEntityRealmProxy.createDetachedCopy((MapsEntity) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ThumbEntity.class)) {
            return clazz.cast(io.realm.ThumbEntityRealmProxy.createDetachedCopy((ThumbEntity) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(SelectMarkerEntity.class)) {
            return clazz.cast(io.realm.SelectMarkerEntityRealmProxy.createDetachedCopy((SelectMarkerEntity) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(UpdatePhotoEntity.class)) {
            return clazz.cast(io.realm.UpdatePhotoEntityRealmProxy.createDetachedCopy((UpdatePhotoEntity) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(LayoutsEntity.class)) {
            return clazz.cast(io.realm.LayoutsEntityRealmProxy.createDetachedCopy((LayoutsEntity) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(GeoProperties.class)) {
            return clazz.cast(io.realm.GeoPropertiesRealmProxy.createDetachedCopy((GeoProperties) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RegionEntity.class)) {
            return clazz.cast(io.realm.RegionEntityRealmProxy.createDetachedCopy((RegionEntity) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(SubscriptionEntity.class)) {
            return clazz.cast(io.realm.SubscriptionEntityRealmProxy.createDetachedCopy((SubscriptionEntity) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(SearchLayerEntity.class)) {
            return clazz.cast(io.realm.SearchLayerEntityRealmProxy.createDetachedCopy((SearchLayerEntity) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(FeatureEntity.class)) {
            return clazz.cast(io.realm.FeatureEntityRealmProxy.createDetachedCopy((FeatureEntity) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ImageProfileEntity.class)) {
            return clazz.cast(io.realm.ImageProfileEntityRealmProxy.createDetachedCopy((ImageProfileEntity) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(SelectTrackEntity.class)) {
            return clazz.cast(io.realm.SelectTrackEntityRealmProxy.createDetachedCopy((SelectTrackEntity) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(TestRealm.class)) {
            return clazz.cast(io.realm.TestRealmRealmProxy.createDetachedCopy((TestRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(UserProfileEntity.class)) {
            return clazz.cast(io.realm.UserProfileEntityRealmProxy.createDetachedCopy((UserProfileEntity) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(SelectWetlandsEntity.class)) {
            return clazz.cast(io.realm.SelectWetlandsEntityRealmProxy.createDetachedCopy((SelectWetlandsEntity) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(GeoMapLayer.class)) {
            return clazz.cast(io.realm.GeoMapLayerRealmProxy.createDetachedCopy((GeoMapLayer) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(PointEntity.class)) {
            return clazz.cast(io.realm.PointEntityRealmProxy.createDetachedCopy((PointEntity) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(AboutMapEntity.class)) {
            return clazz.cast(io.realm.AboutMapEntityRealmProxy.createDetachedCopy((AboutMapEntity) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(CommonMyRegion.class)) {
            return clazz.cast(io.realm.CommonMyRegionRealmProxy.createDetachedCopy((CommonMyRegion) realmObject, 0, maxDepth, cache));
        } else {
            // An unregistered class makes this method throw before any copy is attempted.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Returns the constant true with no branching. The value is fixed here rather than worked out
     * from the model classes.
     */
    @Override
    public boolean transformerApplied() {
        return true;
    }
}
