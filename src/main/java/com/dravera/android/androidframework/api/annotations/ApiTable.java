package com.dravera.android.androidframework.api.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation for real entities of API to provide their real names
 * at API side
 *
 */

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ApiTable {
    /**
     * Name of the entity on the API side; required, since no default is declared.
     */
    String value();
}
