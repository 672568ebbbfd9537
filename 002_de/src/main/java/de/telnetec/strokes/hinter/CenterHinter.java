/*
 * Draws gray spokes from the stroke's center to the midpoint of each pair of consecutive points,
 * then marks the center with a black dot.
 */
package de.telnetec.strokes.hinter;

import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.Stroke;
import de.telnetec.strokes.StrokePt;
import de.telnetec.strokes.distiller.CenterDistanceD;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Iterator;

public class CenterHinter extends AbstractScribbleHinter{
	private static final String[] necc = new String[]{"Center"};
	public String[] getNecessaryDistillers(){
		return necc;
	}
    void drawPostHint(Graphics2D g, ViewPort p, Stroke s){
		CenterDistanceD.Center center =
			CenterDistanceD.getCenter(s);
		g.setColor(Color.gray);
		// An empty stroke returns here, after the center is fetched and before anything is drawn.
		if (s.size()==0) return;
		StrokePt pt2;
		StrokePt pt1 = s.firstPt();
		int x,y;
		Iterator it = s.iterator();
		while (it.hasNext()){
			pt2 = (StrokePt)it.next();
			x = pt1.getX()+pt2.getX();
			y = pt1.getY()+pt2.getY();
			// Integer midpoint: points at x 3 and 6 give 4.
			x/=2; y/=2;
			g.drawLine(center.posX, center.posY, x,y);
			pt1 = pt2;
		}
			
		g.setColor(Color.black);
		// The offset of 2 centers the 4-pixel dot on the center point.
		g.fillOval(center.posX-2, center.posY-2, 4, 4);
	}
}
