/*
 * Gson-mapped request body tagged @ScriptPath("syncronize_marks"). It carries an id, ids to remove
 * under "remove" and new mark records under "new". Lombok @Data supplies the getId and setId that
 * ScriptEntity declares, along with every other accessor except the hand-written getMarksNew.
 */
package com.dravera.huntermap.api.entities.scripts;

import com.google.gson.annotations.SerializedName;
import com.dravera.android.androidframework.api.annotations.ScriptPath;
import com.dravera.android.androidframework.api.json.parsingutils.RealmString;
import com.dravera.android.androidframework.db.ScriptEntity;
import com.dravera.huntermap.api.script_entities.MarkScriptEntity;

import io.realm.RealmList;
import lombok.Data;

@Data
@ScriptPath("syncronize_marks")
public class SynchronizeMarksScript implements ScriptEntity {

    @SerializedName("id")
    private String id;

    /**
     * Each id sits inside a RealmString element because the list is a RealmList.
     */
    @SerializedName("remove")
    private RealmList<RealmString> marksRemove;

    @SerializedName("new")
    private RealmList<MarkScriptEntity> marksNew;


    public RealmList<MarkScriptEntity> getMarksNew() {
        return marksNew;
    }
}
