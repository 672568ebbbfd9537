package de.telnetec.api;

import de.telnetec.proguard.API;

/**
 * Signals that there is no element with the desired label.
 */
public @API
class NoSuchElementException extends Exception {
  //intentionally empty
}
