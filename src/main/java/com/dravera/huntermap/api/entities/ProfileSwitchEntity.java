/*
 * Holds one user's two profile switches, visibility and hiding of contact data, keyed by a
 * required string id and mapped from the JSON names "id", "is_visible" and "is_hide_contact_data".
 * Lombok's @Data supplies the remaining accessors. getId and setId, which TableEntity requires,
 * and the id constructor go through the realmGet$/realmSet$ methods rather than the fields, so a
 * RealmObjectProxy subclass sees each of those reads and writes.
 */
package com.dravera.huntermap.api.entities;

import com.google.gson.annotations.SerializedName;
import com.dravera.android.androidframework.api.annotations.ApiTable;
import com.dravera.android.androidframework.api.annotations.NoTimestamp;
import com.dravera.android.androidframework.db.TableEntity;

import io.realm.ProfileSwitchEntityRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;
import io.realm.internal.RealmObjectProxy;
import lombok.Data;

@Data
@ApiTable("users")
@NoTimestamp
public class ProfileSwitchEntity implements TableEntity,
        ProfileSwitchEntityRealmProxyInterface {

    @PrimaryKey
    @Required
    @SerializedName("id")
    private String id;
    /**
     * Boxed, so an absent "is_visible" value stays null rather than turning into false; the same
     * holds for isHiddenContacts.
     */
    @SerializedName("is_visible")
    private Boolean isVisible;
    @SerializedName("is_hide_contact_data")
    private Boolean isHiddenContacts;

    public ProfileSwitchEntity() {
        // Only an instance that is a RealmObjectProxy gets its object context injected; a plain
        // instance skips this step.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public ProfileSwitchEntity(String id) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$id(id);
    }

    @Override
    public String getId() {
        return realmGet$id();
    }

    @Override
    public void setId(String id) {
        realmSet$id(id);
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public Boolean realmGet$isHiddenContacts() {
        return isHiddenContacts;
    }

    @Override
    public Boolean realmGet$isVisible() {
        return isVisible;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$isHiddenContacts(Boolean isHiddenContacts) {
        this.isHiddenContacts = isHiddenContacts;
    }

    @Override
    public void realmSet$isVisible(Boolean isVisible) {
        this.isVisible = isVisible;
    }
}
