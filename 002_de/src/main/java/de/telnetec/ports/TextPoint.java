package de.telnetec.ports;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;

import java.awt.Graphics2D;

/**
   Port-element for 0-dimensional objects
**/
public class TextPoint extends TextElement {

    /** size point */
    int size;

    /** (start)point for drawing major sections */
    int px;

    /** (start)point for drawing major sections */
    int py;

    /** constructor */
    public TextPoint(PGElement pe, ViewPort po) {
        super(pe, po);
    }

    /** recompute position */
    public void recalc() {
        super.recalc();
        PGFlat idea = (PGFlat) this.idea;

        size = idea.appearance.primalSize;
        // Radius is capped at 5 pixels. For example, primalSize 3 gives px = x - 3 and, after
        // doubling, a 6-pixel dot.
        size = (size > 5 ? 5 : size);
        px = x - size;
        // Subtracting half the ascent centres the dot on the text row, as TextLine does.
        py = y - size - TextPort.textViewA / 2;
        size *= 2; // Rad vs Durchmesser !
    }

    /** draw a dot */
    public void draw(Graphics2D g) {
        super.draw(g);
        g.setColor(proposedMainColor());
        g.fillOval(px + xoff, py + yoff, size, size);
        // The black outline is drawn after the fill so it stays on top.
        g.setColor(proposedBlack());
        g.drawOval(px + xoff, py + yoff, size, size);
    }

}
