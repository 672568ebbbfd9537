package de.telnetec.algorithms;

/** An algorithm which can be moved freely by a user on the plane,
 * for example a free point. */
public interface MovableFree
    extends MovableAlgorithm {
}
