package de.telnetec.ports;

import de.telnetec.math.Point2D;
import de.telnetec.math.Vec;

import java.awt.Point;

/**
 * coordinate transformation for the TextPort
 */
public class TextCoordinateTransformation extends CoordinateTranformation {

    /**
     * Text port coordinates have no world meaning: toVec leaves pp unchanged, and toPoint reports
     * no mapping.
     */
    public TextCoordinateTransformation() {
    }

    /**
     * to convert coordinate in world coordinate system to viewport coordinate,
     * in this case, nothing happens.
     * @param x the first coordinate
     * @param y the second coordiante
     * @param pp the resulting data
     */
    public void toVec(double x, double y, Vec pp) {
    }

    /**
     * to convert screen coordinate to world coordinate,
     * in this case, nothing happens.
     * @param p screen coordinate
     * @param pp the resulting world coordinates
     */
    public void toVec(Point p, Vec pp) {
    }

    /**
     * to convert world coordinates to screen coordinates
     * @param pp the world coordinate
     * @param p the screen coordinate
     * @return always false, no world point corresponds to a point in this port
     */
    public boolean toPoint(de.telnetec.math.Vec pp, Point2D p) {
        return false;
    }
    /**
     * Same as the Point2D overload. p is left unchanged.
     */
    public boolean toPoint(double x, double y, double z, Point p) {
        return false;
    }
    
}
