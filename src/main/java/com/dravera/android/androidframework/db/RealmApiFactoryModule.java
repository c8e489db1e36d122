/*
 * Realm library module that includes every Realm model class of this library.
 */
package com.dravera.android.androidframework.db;

import io.realm.annotations.RealmModule;

@RealmModule(library = true, allClasses = true)
public class RealmApiFactoryModule {
}
