/*
 * Declares an empty interface with no methods.
 */
package de.telnetec.api;

public interface Storage {
}
