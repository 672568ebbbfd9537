package de.telnetec.algorithms;

/** An algorithm which can be moved by a user on the plane,
 * but only "along other elements".
 * An example is a point on a path. */
public interface MovableOnRoad
    extends MovableAlgorithm {
}
