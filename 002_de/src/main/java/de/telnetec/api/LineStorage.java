package de.telnetec.api;

import de.telnetec.math.Point2D;

/**
 * Storage callbacks for lines and conics. Both methods are called while a store operation runs, to
 * pass line extremes and spherical geometry data.
 */
public interface LineStorage extends Storage {
    /**
     * called during a store operation to set coordinates what are important for lines / conics
     *
     * @param p1 the first point defining the line
     * @param p2 the second point defining the line
     * @param naturalLine true if the line is a "natural" line. If this param is false, it is a pseudo line equal to an ideal line.
     */
	void setExtremes(Point2D p1, Point2D p2, boolean naturalLine);
	
	
    /**
     * Called during a store operation if the spherical geometry needs to be stored
     *
     * @param sphere a flag if the point coordinates are supposed to be scaled to a sphere
     * @param radius radius of sphere / ball
     * @param diskangel is the angle of the spherical shadow in euclidean world.
     */
	void setSphericalInfo(boolean sphere, double ox, double oy, double oz, double radius, double diskangel);
}
