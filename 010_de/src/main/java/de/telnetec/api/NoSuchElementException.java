/*
 * Checked exception carrying only a message, separate from java.util.NoSuchElementException.
 */
package de.telnetec.api;

import de.telnetec.proguard.API;

@API
public class NoSuchElementException extends Exception {
  public NoSuchElementException(String s) {
    super(s);
  }
}
