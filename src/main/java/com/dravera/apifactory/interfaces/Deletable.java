/*
 * Deleted flag on entities; BaseModel drops flagged entities from fetched lists and deletes them
 * locally.
 */
package com.dravera.apifactory.interfaces;

public interface Deletable {
    String ID_COLUMN = "deleted";

    boolean isDeleted();
    void setDeleted(boolean isDeleted);
}
