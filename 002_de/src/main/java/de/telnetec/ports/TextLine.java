package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

import java.awt.Graphics2D;

/**
   TextPort-element for lines, halflines and segments
**/
public class TextLine extends TextElement {

    /** startpoint of line */
    int sx;

    /** startpoint of line */
    int sy;

    /** endpoint of line */
    int ex;

    /** endpoint of line */
    int ey;

    /** constructor */
    public TextLine(PGElement pe, ViewPort po) {
        super(pe, po);
    }

    /** recompute position */
    public void recalc() {
        super.recalc();
        // The symbol is a 12-pixel diagonal rising to the right from x - 6. Lifting it by half the
        // ascent centres it on the text row.
        sx = x - 6;
        sy = y - TextPort.textViewA / 2 + 6;
        ex = sx + 12;
        ey = sy - 12;
    }

    /** draw a tiny line symbol */
    public void draw(Graphics2D g) {
        super.draw(g);
        g.setColor(proposedMainColor());
        g.drawLine(sx + xoff, sy + yoff, ex + xoff, ey + yoff);

        // thicker symbol for larger line sizes
        int si = idea.appearance.polarSize;
        // Each size step adds a stroke one pixel further out on each side. polarSize 2 draws three
        // strokes; 3 or more draws five.
        if (si > 1) {
            g.drawLine(sx + xoff, sy - 1 + yoff, ex - 1 + xoff, ey + yoff);
            g.drawLine(sx + 1 + xoff, sy + yoff, ex + xoff, ey + 1 + yoff);
        }
        if (si > 2) {
            g.drawLine(sx + xoff, sy - 2 + yoff, ex - 2 + xoff, ey + yoff);
            g.drawLine(sx + 2 + xoff, sy + yoff, ex + xoff, ey + 2 + yoff);
        }
    }
}
