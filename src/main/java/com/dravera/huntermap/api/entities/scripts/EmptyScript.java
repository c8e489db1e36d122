/*
 * Script request with an empty script path and no fields, so it serializes with nothing to send
 * and has no id.
 */
package com.dravera.huntermap.api.entities.scripts;

import com.dravera.android.androidframework.api.annotations.ScriptPath;
import com.dravera.android.androidframework.db.ScriptEntity;

@ScriptPath("")
public class EmptyScript implements ScriptEntity {

    @Override
    public String getId() {
        return null;
    }

    @Override
    public void setId(String id) {
        // no impl
    }

}
