/*
 * Request for the syncronize_lines script that sends line entities to add under the new key and
 * string entries to remove under the remove key, both as Realm lists; the id is serialized too and
 * is set through setId.
 */
package com.dravera.huntermap.api.entities.scripts;

import com.google.gson.annotations.SerializedName;
import com.dravera.android.androidframework.api.annotations.ScriptPath;
import com.dravera.android.androidframework.api.json.parsingutils.RealmString;
import com.dravera.android.androidframework.db.ScriptEntity;
import com.dravera.huntermap.api.script_entities.LineScriptEntity;

import io.realm.RealmList;
import lombok.Data;
import lombok.Getter;

@Data
@ScriptPath("syncronize_lines")
public class SynchronizeLinesScript implements ScriptEntity {

    @Getter
    @SerializedName("id")
    private String id;

    @Getter
    @SerializedName("remove")
    private RealmList<RealmString> linesRemove;

    @Getter
    @SerializedName("new")
    private RealmList<LineScriptEntity> linesNew;

    @Override
    public void setId(String id) {
        this.id = id;
    }

}
