package de.telnetec.api;

import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;

public class CPoint
{
    PGPoint pge;
    
    public CPoint (PGPoint pge)
    {
        this.pge = pge;
    }
    
    public Vec getVec ()
    {
        // Returns the point's own coordinate vector, not a copy.
        return pge.coord;
    }
    
    public String toString ()
    {
        return "CPoint[" + pge.getLabel() + ";" + pge.coord + "]";
    }

    /**
     *  
     * @return the x coordinate of this point or Double.NaN
     * if this point is at infinity.
     */
    public double getX()
    {
    	if (pge.coord.isInfinity()) return Double.NaN;
    	// Normalizes the shared coordinates in place, so the point's coord is changed too.
    	pge.coord.normalizeZ();
    	return pge.coord.xr;
    }

    /**
     *  
     * @return the y coordinate of this point or Double.NaN
     * if this point is at infinity.
     */
    public double getY()
    {
    	if (pge.coord.isInfinity()) return Double.NaN;
    	pge.coord.normalizeZ();
    	return pge.coord.yr;
    }
    
    public String getLabel(){
    	return pge.getLabel();
    }
}
