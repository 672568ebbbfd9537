/*
 * Gives access to the number of corners.
 */
package de.telnetec.geometry;

public interface PGPolygonlike {
    public int  getPolysize();
}
