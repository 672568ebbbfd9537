/*
 * Draws a straight bar over the argument by joining the two end points.
 */
package de.telnetec.toolkit;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

public class CTeXOverlineRenderer extends CTeXOverline
{
	protected void createPath(GeneralPath path, float x1, float y1, float x2, float y2, Graphics2D g)
	{
	    path.moveTo( x1, y1 );
	    path.lineTo( x2, y2 );	    
	}
	
}
