package de.telnetec.algorithms;

/** Mixin definition for all elliptical elements.
 */
public interface Elliptic {

}
