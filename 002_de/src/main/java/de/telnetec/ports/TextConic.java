/*
 * Outline row for a conic that draws an outline icon, a 12 by 12 circle for circle kinds or a 14
 * by 10 ellipse otherwise.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;

import java.awt.Graphics2D;

public class TextConic extends TextElement {

    int sx,sy,w,h;

    public TextConic(PGElement pe, ViewPort po) {
        super(pe,po);
    }

    public void recalc() {
        super.recalc();

        PGConic conic = (PGConic) idea;
        // Both boxes are centred on (x, y - textViewA/2): e.g. the ellipse starts 7 left and 5 up
        // and spans 14 by 10.
        if (conic.isCircle || conic.isHCircle || conic.isECircle ) {
            sx=x-6;
            sy=y-TextPort.textViewA/2-6;
            w=12;
            h=12;
        } else {
            sx=x-7;
            sy=y-TextPort.textViewA/2-5;
            w=14;
            h=10;
        }
    }

    public void draw(Graphics2D g) {
        super.draw(g);
        g.setColor(proposedMainColor());
        g.drawOval(sx+xoff,sy+yoff,w,h);
        int si=idea.appearance.polarSize;
        // For polarSize 2 a one-pixel-larger oval is filled in the main colour and a
        // one-pixel-smaller one in background, leaving a ring about 2 pixels thick; polarSize 3
        // uses 2-pixel margins, and other sizes keep the thin outline.
        if (si==2) {
            g.drawOval(sx-1+xoff,sy-1+yoff,w+2,h+2);
            g.fillOval(sx-1+xoff,sy-1+yoff,w+2,h+2);
            g.setColor(viewport.colorSpace.getBackground());
            g.drawOval(sx+1+xoff,sy+1+yoff,w-2,h-2);
            g.fillOval(sx+1+xoff,sy+1+yoff,w-2,h-2);
        }
        if (si==3) {
            g.drawOval(sx-2+xoff,sy-2+yoff,w+4,h+4);
            g.fillOval(sx-2+xoff,sy-2+yoff,w+4,h+4);
            g.setColor(viewport.colorSpace.getBackground());
            g.drawOval(sx+2+xoff,sy+2+yoff,w-4,h-4);
            g.fillOval(sx+2+xoff,sy+2+yoff,w-4,h-4);
        }
    }
}
