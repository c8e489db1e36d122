/*
 * Describes a region with a primary-key id, a required name and description, and a center point
 * kept as a list of RealmDouble values read from the JSON field "region_center". getLatitude and
 * getLongitude turn that list into coordinates. Like getId and setId, they read through the
 * realmGet$ accessors rather than the fields. The class carries the "regions" table annotation and
 * @NoTimestamp.
 */
package com.dravera.huntermap.api.entities;

import com.google.gson.annotations.SerializedName;
import com.dravera.android.androidframework.api.annotations.ApiTable;
import com.dravera.android.androidframework.api.annotations.NoTimestamp;
import com.dravera.android.androidframework.api.json.parsingutils.RealmDouble;
import com.dravera.android.androidframework.db.TableEntity;

import io.realm.RealmList;
import io.realm.RegionEntityRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;
import io.realm.internal.RealmObjectProxy;
import lombok.Data;

@Data
@ApiTable("regions")
@NoTimestamp
public class RegionEntity implements TableEntity, RegionEntityRealmProxyInterface {

    @PrimaryKey
    private String id;
    @Required
    private String name;
    @SerializedName("region_center")
    private RealmList<RealmDouble> regionCenter;
    @Required
    private String description;

    public RegionEntity() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Sets only id and name, so description and regionCenter stay null until they are set
     * separately.
     */
    public RegionEntity(String id, String name) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$id(id);
        realmSet$name(name);
    }

    @Override
    public String getId() {
        return realmGet$id();
    }

    @Override
    public void setId(String id) {
        realmSet$id(id);
    }

    // The center is stored as [longitude, latitude]
    public double getLatitude() {
        // Only a list of exactly two values counts as a center. For example, [30.5, 50.4] gives
        // latitude 50.4 from last(), while a null, empty or three-element list gives 0, which
        // can't be told apart from a real zero coordinate.
        return realmGet$regionCenter() != null && realmGet$regionCenter().size() == 2
                ? realmGet$regionCenter().last().getVal()
                : 0;
    }

    public double getLongitude() {
        // Uses first(), so the same [30.5, 50.4] gives longitude 30.5, with the same 0 fallback
        // for any other list size or null.
        return realmGet$regionCenter() != null && realmGet$regionCenter().size() == 2
                ? realmGet$regionCenter().first().getVal()
                : 0;
    }

    @Override
    public String realmGet$description() {
        return description;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public RealmList<RealmDouble> realmGet$regionCenter() {
        return regionCenter;
    }

    @Override
    public void realmSet$description(String description) {
        this.description = description;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$regionCenter(RealmList<RealmDouble> regionCenter) {
        this.regionCenter = regionCenter;
    }
}
