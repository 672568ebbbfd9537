/*
 * Declares an empty class with no fields or methods.
 */
package de.telnetec.toolkit;

public class EmptyMarker {

}
