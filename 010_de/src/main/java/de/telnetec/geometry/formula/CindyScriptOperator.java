/*
 * Runtime-visible annotation, allowed only on types, that gives a class an operator symbol and an
 * integer precedence.
 */
package de.telnetec.geometry.formula;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class as a CindyScript operator.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CindyScriptOperator {
  String symbol();

  int precedence();

}
