package de.telnetec.actions.scripting;

/**
 * Single-method consumer of a string value.
 */
interface StringCallback {

  /**
   * 
   * @param arg the argument to consume
   */
  public void accept(String arg);

}
