package org.apache.log4j;

/**
 * Minimal stand-in for a log4j class exposing two shared static instances.
 */
public class b {

  /**
   * Neither field is assigned in this class, so each starts as null.
   */
  public static b a;
  public static b b;

}
