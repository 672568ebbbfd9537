/*
 * Draws a right-pointing arrow above its contents, running 0.2 space past both ends. The head is a
 * triangle at the right end, offset by 14% of the font ascent, and drawn as an outline.
 */
package de.telnetec.toolkit;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

public class CTeXOverRightarrowRenderer extends CTeXOverline
{
	protected double extrawidth()
	{
		return 0.3;
	}
	
	protected void createPath(GeneralPath path, float x1, float y1, float x2, float y2, Graphics2D g)
	{
		int width = fm(level, fracLevel).stringWidth(" ");
	    // The shaft ends at the tip, and the next three points trace the head's back corners and
	    // return to the tip, closing the triangle.
	    path.moveTo( (float)(x1 - 0.2 * width), y1 );
	    path.lineTo( (float)(x2 + 0.2 * width), y2 );
	    path.lineTo( (float)(x2 + 0.2 * width - fm(level, fracLevel).getAscent() * 0.14), (float)(y2 + fm(level, fracLevel).getAscent() * 0.14) );
	    path.lineTo( (float)(x2 + 0.2 * width - fm(level, fracLevel).getAscent() * 0.14), (float)(y2 - fm(level, fracLevel).getAscent() * 0.14) );
	    path.lineTo( (float)(x2 + 0.2 * width), y2 );
	}
}
