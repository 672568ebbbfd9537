/*
 * Puts a dot on the first point of a non-empty stroke, then hands the rest to ZebraTraceHinter.
 */
package de.telnetec.strokes.hinter;

import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.Stroke;
import de.telnetec.strokes.StrokePt;

import java.awt.Color;
import java.awt.Graphics2D;

public class RedLineHinter extends ZebraTraceHinter{
	private Color color = new Color(200,70,70);
	public void drawPostHint(Graphics2D g, ViewPort p, Stroke strokes){
		if (strokes.size()>0){
			StrokePt s = strokes.firstPt();
			g.fillOval(s.getX()-2, s.getY()-2, 4, 4);
		}
		super.drawPostHint(g,p,strokes);
	}

	/**
	 * The flag is ignored, so every call returns the one color set through setColor.
	 */
	Color getColor(boolean zebra){
		return color;
	}

	public void setColor(Color color){
		this.color = color;
	}
	
}
