/*
 * Marker subtype of TableEntity that declares no members of its own.
 */
package com.dravera.android.androidframework.db;

public interface ScriptEntity extends TableEntity {
}
