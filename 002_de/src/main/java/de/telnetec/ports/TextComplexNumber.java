/*
 * Outline row that adds a small ruler icon: a 12-pixel line with end ticks and three shorter
 * interior ticks.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

import java.awt.Graphics2D;

public class TextComplexNumber extends TextElement {

    int px,py;

    public TextComplexNumber(PGElement pe, ViewPort po) {
        super(pe,po);
    }

    public void recalc() {
        super.recalc();
        // Shifting left by 6 centres the 12-pixel ruler on x.
        px=x-6;
        py=y-TextPort.textViewA/2;
    }

    public void draw(Graphics2D g) {
        super.draw(g);
        // Every stroke of the ruler is drawn in the background colour.
        g.setColor(viewport.colorSpace.getBackground());
        g.drawLine(px+xoff,py+yoff,px+xoff+12,py+yoff);
        g.drawLine(px+xoff,py+yoff-2,px+xoff,py+yoff+2);
        g.drawLine(px+xoff+12,py+yoff-2,px+xoff+12,py+yoff+2);
        g.drawLine(px+xoff+3,py+yoff-1,px+xoff+3,py+yoff+1);
        g.drawLine(px+xoff+6,py+yoff-1,px+xoff+6,py+yoff+1);
        g.drawLine(px+xoff+9,py+yoff-1,px+xoff+9,py+yoff+1);
    }
}
