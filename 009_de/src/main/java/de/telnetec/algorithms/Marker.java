/*
 * Empty tag interface that declares no members.
 */
package de.telnetec.algorithms;

public interface Marker {}
