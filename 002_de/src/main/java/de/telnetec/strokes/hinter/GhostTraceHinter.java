/*
 * Dims the whole view with translucent black, then redraws the stroke over it as thick light
 * segments between consecutive points.
 */
package de.telnetec.strokes.hinter;

import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.Stroke;
import de.telnetec.strokes.StrokePt;
import de.telnetec.toolkit.CGraphics;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Iterator;

public class GhostTraceHinter extends AbstractScribbleHinter{
    private static final Color BG = new Color(0,0,0,40);
    private static final Color FG = new Color(240,240,240,120);

    void drawPostHint(Graphics2D g, ViewPort p, Stroke s){
	g.setColor(BG);
	// Runs once per stroke, so each further stroke in the sequence dims the view once more.
	g.fillRect(0,0,p.getWidth(), p.getHeight());
	g.setColor(FG);
	Iterator it1 = s.iterator();
	// A stroke with no points only dims the view.
	if (it1.hasNext()){
	    StrokePt s1 = (StrokePt)it1.next();
	    int x1 = s1.getX();
	    int y1 = s1.getY();
	    while (it1.hasNext()){
		s1 = (StrokePt)it1.next();
		CGraphics.drawLine(g, x1, y1, s1.getX(), s1.getY(), 15f, false, 0.0,
			       0, false, CGraphics.defPattern);
		x1 = s1.getX();
		y1 = s1.getY();
	    }
	}
    }
}
