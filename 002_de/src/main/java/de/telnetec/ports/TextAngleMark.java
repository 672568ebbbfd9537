/*
 * Outline row for an angle mark that draws a filled 60-degree wedge, cut by two
 * background-coloured strokes, with 50-degree arcs.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

import java.awt.Graphics2D;

public class TextAngleMark extends TextElement {

    int px,py;

    public TextAngleMark(PGElement pe, ViewPort po) {
        super(pe,po);
    }

    public void recalc() {
        super.recalc();
        px=x-5;
        py=y-TextPort.textViewA/2;
    }

    public void draw(Graphics2D g) {
        super.draw(g);
        g.setColor(proposedMainColor());
        g.fillArc(px+xoff-8,py+yoff-8,16,16,0,30);
        g.fillArc(px+xoff-8,py+yoff-8,16,16,0,-30);

        // The strokes are drawn after the fill in background colour so they cut visible lines
        // through the wedge.
        g.setColor(viewport.colorSpace.getBackground());
        g.drawLine(px+xoff,py+yoff,px+xoff+10,py+yoff+4);
        g.drawLine(px+xoff,py+yoff,px+xoff+10,py+yoff-4);
        g.setColor(proposedMainColor());
        g.drawArc(px+xoff-8,py+yoff-8,16,16,0,50);
        g.drawArc(px+xoff-8,py+yoff-8,16,16,0,-50);
    }

}
