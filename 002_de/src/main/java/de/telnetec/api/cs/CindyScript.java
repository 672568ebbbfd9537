/*
 * Marks a method as a CindyScript callback and keeps the mark readable by reflection at run time.
 */
package de.telnetec.api.cs;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation for CindyScript callbacks.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface CindyScript {
    String value();
}
