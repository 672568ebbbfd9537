/*
 * Marks the first point of each non-empty stroke with a small filled dot and then draws the
 * stroke's path. Because colorFor ignores the dark flag, every segment is drawn in one settable
 * colour. The dot uses whatever colour the graphics context holds at that moment.
 */
package de.telnetec.strokes.hinter;

import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.Stroke;
import de.telnetec.strokes.StrokePoint;

import java.awt.Color;
import java.awt.Graphics;

public class StartPointHinter extends LineHinter {

    /** The color used for all line segments. */
    private Color color = new Color(200, 70, 70);
    
    public void paintAboveAnalysator(Graphics g, ViewPort p, Stroke ctx) {
        if(ctx.getPointCount() > 0) {
            StrokePoint p0 = ctx.getStartPoint();
            g.fillOval(p0.getX()-2, p0.getY()-2, 4, 4);
        }
        super.paintAboveAnalysator(g, p, ctx);
    }

    Color colorFor(boolean dark) {
        return color;
    }

	public void setColor(Color back) {
		color = back;
	}

    
}
