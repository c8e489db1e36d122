/*
 * Marker type combining Identifiable with Realm's RealmModel for stored entities.
 */
package com.dravera.android.androidframework.db;

import io.realm.RealmModel;

public interface TableEntity extends Identifiable, RealmModel{

}
