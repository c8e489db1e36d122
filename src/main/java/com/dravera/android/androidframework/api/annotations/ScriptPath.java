package com.dravera.android.androidframework.api.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation for provide path of script for api action
 *
 */

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ScriptPath {
    /**
     * Path of the script for the annotated action; required, with no default.
     */
    String value();
}
