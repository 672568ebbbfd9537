/*
 * Declares an empty public class with no fields or methods.
 */
package de.telnetec.api;

public class MainTODO {
}
