/*
 * Empty marker type that Main.addAlgorithm accepts as an optional argument.
 */
package de.telnetec.api;

public interface Hook {

}
