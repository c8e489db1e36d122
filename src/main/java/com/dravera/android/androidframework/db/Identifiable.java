/*
 * Column-name constants and id accessors for entities that are looked up by id.
 */
package com.dravera.android.androidframework.db;

public interface Identifiable {
    String ID_COLUMN = "id";

    String USER_ID = "userId";

    String getId();
    void setId(String id);
}
