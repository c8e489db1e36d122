/*
 * Reads the remote table name or the script path that an entity class declares through its
 * ApiTable or ScriptPath annotation. Each lookup uses reflection on the runtime class and throws
 * IllegalArgumentException when the annotation is absent.
 */
package com.dravera.android.androidframework.api.utils;

import com.dravera.android.androidframework.api.annotations.ApiTable;
import com.dravera.android.androidframework.api.annotations.ScriptPath;
import com.dravera.android.androidframework.db.ScriptEntity;
import com.dravera.android.androidframework.db.TableEntity;

public class RequestMapper {

    public static String getTableName(TableEntity tableEntity) {
        return getTableNameByClass(tableEntity.getClass());
    }

    public static String getTableNameByClass(Class<? extends TableEntity> aClass) {
        // Reflection only finds annotations that are kept at run time, so ApiTable must be
        // retained at run time for this check to pass.
        if (!aClass.isAnnotationPresent(ApiTable.class))
            throw new IllegalArgumentException(aClass.getSimpleName() + "Entity must have an annotation ApiTable");
        ApiTable apiTable = aClass.getAnnotation(ApiTable.class);
        return apiTable.value();
    }

    /**
     * Takes an instance and checks its runtime class, the same way getTableName does for tables.
     */
    public static String getScriptNameByClass(ScriptEntity scriptEntity) {
        if (!scriptEntity.getClass().isAnnotationPresent(ScriptPath.class)) {
            throw new IllegalArgumentException(scriptEntity.getClass().getSimpleName() + "Entity must have an annotation ScriptPath");
        }

        ScriptPath scriptPath = scriptEntity.getClass().getAnnotation(ScriptPath.class);
        return scriptPath.value();
    }
}
