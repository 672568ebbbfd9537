/*
 * Outline row for an angle element that adds a small angle icon, two diverging strokes and two
 * 50-degree arcs, left of the row's text.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

import java.awt.Graphics;
import java.awt.Graphics2D;

public class TextAngle extends TextElement {

    int px,py;

    public TextAngle(PGElement pe, ViewPort po) {
        super(pe,po);
    }

    public void draw(Graphics g, boolean b) {
    }

    public void recalc() {
        super.recalc();
        px=x-5;
        // Centres the icon vertically on the text by rising half the ascent above the baseline.
        py=y-TextPort.textViewA/2;
    }

    public void draw(Graphics2D g) {
        super.draw(g);
        g.setColor(viewport.colorSpace.getLabelColor());
        g.drawLine(px+xoff,py+yoff,px+xoff+10,py+yoff+4);
        g.drawLine(px+xoff,py+yoff,px+xoff+10,py+yoff-4);
        g.drawArc(px+xoff-8,py+yoff-8,16,16,0,50);
        g.drawArc(px+xoff-8,py+yoff-8,16,16,0,-50);
    }

}
