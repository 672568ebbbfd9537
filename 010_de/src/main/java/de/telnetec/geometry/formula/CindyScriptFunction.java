package de.telnetec.geometry.formula;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class as a CindyScript function.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CindyScriptFunction {

  /**
   * All names under which this function is available.
   */
  String[] names();

  /**
   * Number of arguments the function takes
   */
  int arity() default 0;
}
