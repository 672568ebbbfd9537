/*
 * Base class for a row of the text view listing a shown element's label, algorithm and coordinates
 * in three columns. recalc places the row from its index among the showing elements and refreshes
 * the strings only while the row lies in the scrolled window. draw copies the port's scroll
 * offsets, recalculates lazily and paints each column as a background box followed by text.
 * Subclasses draw icons relative to x, y, xoff and yoff.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * The generic class for the outline
 */
public abstract class TextElement extends ViewPortElement {

    protected int x,y,xoff,yoff;
    protected String sl = "Label",
        sc = "Coord",
        sa = "Algorithm",
        s="Element";

    private boolean calc;

    public TextElement(PGElement pe, ViewPort po) {
	super(pe,po);
    }

    public void recalc() {
        TextPort po = (TextPort)viewport;
        x=10;
        int index = viewport.elements.indexOfShowing(this);
        calc=false;

        // Baselines are one LINE_HEIGHT apart starting one line down, so index 0 sits at
        // LINE_HEIGHT; an element not showing gets index -1, y = 0, and calc stays false.
        y=index*TextPort.LINE_HEIGHT+TextPort.LINE_HEIGHT;
        if ((index>-1) && (y+po.yoff>0) && (y+po.yoff<po.getHeight()+TextPort.LINE_HEIGHT)) {
            calc=true;
            // Without an algorithm the previous strings, initially the placeholders, are kept.
            if (idea.algorithm != null) {
                sl = idea.printLabel();
                sa = idea.algorithm.printName() + "("
                    + idea.algorithm.printParameters(viewport.formatter) + ")";
                sc = idea.printCoord(viewport.formatter);
                s = idea.algorithm.toPrintString(viewport.formatter);
            }
        }
    }

    public void recalcHQ() {
    }

    public void draw(Graphics2D g) {
        TextPort po = (TextPort)viewport;
        xoff=po.xoff;
        yoff=po.yoff;
        boolean drawit=((y+po.yoff>0) && (y+po.yoff<po.getHeight()+TextPort.LINE_HEIGHT));
        // A row scrolled into view after an earlier recalc left it uncalculated is computed here.
        if (! calc && drawit) recalc();
        
        if (calc && drawit) {
            Color text = po.text,back = po.back;
            if (ideaSelOrHigh()) {
                text = viewport.colorSpace.getSelectionColor();
            }

            int height = (TextPort.textViewD + TextPort.textViewA);

            g.setColor(back);
            g.fillRect(1+po.posLabel+xoff,y+yoff-TextPort.textViewA,po.bLabel-1,height);
            g.setColor(text);
            g.drawString(sl,x+po.posLabel+xoff,y+yoff);
            g.setColor(back);
            g.fillRect(1+po.posAlg+xoff,y+yoff-TextPort.textViewA,po.bAlg-1,height);
            g.setColor(text);
            g.drawString(sa,x+po.posAlg+xoff,y+yoff);
            g.setColor(back);
            g.fillRect(1+po.posCoord+xoff,y+yoff-TextPort.textViewA,po.bCoord-1,height);
            g.setColor(text);
            g.drawString(sc,x+po.posCoord+xoff,y+yoff);
        }
    }

    public int getDefaultPlane() {
	return 3;
    }

    /**
     * Only the vertical position is tested: the point counts within ascent above or descent below
     * the baseline, whatever its x.
     */
    public boolean isHot(int xx, int yy) {
        return ((yy-yoff-y < TextPort.textViewD) && (y-yy+yoff < TextPort.textViewA));
    }

    public Color proposedBlack() {
	// Alpha is kept at 0.1 or more so the colour is never fully transparent.
	return viewport.colorSpace.getBlack(Math.max(idea.getAlphaIfVisible(idea.getAppearance()),0.1));
    }

    public Color originalColor() {
        Appearance app = idea.getAppearance();
        return idea.proposedColorVis(app,viewport.getColorSpace());
    }

    protected boolean isVisibleBool() {
        return true;
    }

}
