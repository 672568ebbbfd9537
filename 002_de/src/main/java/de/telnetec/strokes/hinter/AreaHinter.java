/*
 * Fills each stroke's bounding area from the "Area" result in translucent gray during the
 * post-hint pass.
 */
package de.telnetec.strokes.hinter;

import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.Stroke;
import de.telnetec.strokes.distiller.AreaD;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * draws the current area of the AreaD distiller
 *
 */
public class AreaHinter extends AbstractScribbleHinter{

	private static final Color areaColor = new Color(100,100,100,100);

	public void drawPostHint(Graphics2D g, ViewPort p, Stroke strokes){

		AreaD.Data area =
			(AreaD.Data)strokes.getDistilled ("Area");
		g.setColor(areaColor);
		// The +1 includes both edges: minX 10 and maxX 19 give a width of 10 pixels.
		g.fillRect(area.getMinX(), area.getMinY(),
				   area.getMaxX()-area.getMinX() +1,
				   area.getMaxY()-area.getMinY() +1);
	}
	
	/**
	 * Names the distiller whose result drawPostHint reads.
	 */
	private String[] necc = new String[]{"Area"};
	public String[] getNecessaryDistillers()
	{
		return necc;
	}
}
