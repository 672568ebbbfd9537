/*
 * Maps world coordinates, given as a Vec or as x, y, z values, to a projected Vec.
 */
package de.telnetec.ports;

import de.telnetec.math.Vec;

public interface Projection {

    public Vec project(Vec world);

    public Vec project(double x, double y, double z);

}
