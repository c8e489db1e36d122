/*
 * Gson-mapped request body tagged @ScriptPath("syncronize_tracks"). It carries an id, track ids to
 * remove under "remove" and new track records under "new". Its structure mirrors the marks
 * synchronization script.
 */
package com.dravera.huntermap.api.entities.scripts;

import com.google.gson.annotations.SerializedName;
import com.dravera.android.androidframework.api.annotations.ScriptPath;
import com.dravera.android.androidframework.api.json.parsingutils.RealmString;
import com.dravera.android.androidframework.db.ScriptEntity;
import com.dravera.huntermap.api.script_entities.TrackScripEntity;

import io.realm.RealmList;
import lombok.Data;

@Data
@ScriptPath("syncronize_tracks")
public class SynchronizeTracksScript implements ScriptEntity{

    @SerializedName("id")
    private String id;

    /**
     * Each id sits inside a RealmString element because the list is a RealmList.
     */
    @SerializedName("remove")
    private RealmList<RealmString> tracksRemove;

    public RealmList<TrackScripEntity> getTracksNew() {
        return tracksNew;
    }

    @SerializedName("new")
    private RealmList<TrackScripEntity> tracksNew;

    /**
     * Because getId and setId are written out, Lombok skips them and generates only the setters
     * for the two lists.
     */
    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public RealmList<RealmString> getTracksRemove() {
        return tracksRemove;
    }

}
