package de.telnetec.strokes.hinter;

import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.Stroke;
import de.telnetec.strokes.StrokePoint;
import de.telnetec.toolkit.R;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Iterator;

/**
 * This hinter displays a path in 
 * alternating colors of light and dark gray.
 */
public class LineHinter extends AbstractHinter {
    
    private static final Color lightColor = R.getColor(240, 240, 240);
    
    private static final Color darkColor = R.getColor(15, 15, 15);
    
    /**
     * Flips the flag before each line, so the first line uses the dark flag. Nothing is drawn for
     * fewer than two points.
     */
    public void paintAboveAnalysator(Graphics g, ViewPort port, Stroke ctx) {
        boolean useDarkColor = true;
        
        Iterator iter = getPoints(ctx);
        if(iter.hasNext()) {
            StrokePoint p0 = (StrokePoint)iter.next();
            int x = p0.getX();
            int y = p0.getY();
        
            while(iter.hasNext()) {
                StrokePoint p = (StrokePoint)iter.next();
                useDarkColor = !useDarkColor;
                g.setColor(colorFor(useDarkColor));
                g.drawLine(x, y, p.getX(), p.getY());
                x = p.getX();
                y = p.getY();
            }
        }
    }
    
    /** Returns the proper color for dark and light lines. */
    Color colorFor(boolean dark) {
        // StartPointHinter overrides this to draw every line in one color.
        return dark ? lightColor : darkColor;
    }
    
    /** Returns an iterator over the points of a stroke. */
    Iterator getPoints(Stroke ctx) {
        return ctx.pointIterator();
    }

}
