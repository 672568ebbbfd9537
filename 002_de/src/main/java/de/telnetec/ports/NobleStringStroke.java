/*
 * Pooled text stroke holding a position, text, size, bold and italic flags and a font family;
 * stroke hands all of them to the renderer's drawNobleStringStroke. getOne takes a cached instance
 * and fills it through setParams, which overwrites every field on each reuse.
 */
package de.telnetec.ports;

import de.telnetec.math.Vec;

import java.awt.Graphics2D;

public class NobleStringStroke extends AbstractStroke {
    public static final int TYPE = 16;

    public int getType() {
        return TYPE;
    }

    private Vec myPos = new Vec(0.0, 0.0, 0.0);
    private String fontfamily;
    private String myText = ""; //$NON-NLS-1$
    private double mySize = 12.0;
    private boolean myBold = false;
    private boolean myItalics = false;

    private static StrokeCache cache = new StrokeCache(new StrokeFactory() {
                public AbstractStroke create() {
                    return new NobleStringStroke();
                }
            });

    /**
     * Fields are not cleared here; the next getOne overwrites each of them through setParams.
     */
    public void returnToCache() {
        cache.add(this);
    }

    public void stroke(Graphics2D myGraphics, Renderer myRenderer) {
        myRenderer.drawNobleStringStroke(myGraphics, myPos, myText, mySize,
                myBold, myItalics, fontfamily);
    }

    public static NobleStringStroke getOne(Vec pos, String str, double size,
            boolean bold, boolean italics, String fontfamily) {
        NobleStringStroke s = (NobleStringStroke) cache.getOne();
        s.setParams(pos, str, size, bold, italics, fontfamily);
        return s;
    }

    public void setParams(Vec pos, String str, double size, boolean bold,
            boolean italics, String fontfamily) {
        this.fontfamily = fontfamily;
        // The position is written into this stroke's own vector with assign instead of replacing
        // the field.
        this.myPos.assign(pos);
        this.myText = str;
        this.mySize = size;
        this.myBold = bold;
        this.myItalics = italics;
    }

    /**
     * Returns a separate pooled instance filled with the same values, not this stroke itself.
     */
    public AbstractStroke getCopy() {
        return getOne(myPos, myText, mySize, myBold, myItalics, fontfamily);
    }

    /**
     * The cast throws ClassCastException when other is not a NobleStringStroke.
     */
    public void assign(AbstractStroke other) {
        NobleStringStroke o = (NobleStringStroke) other;
        setParams(o.myPos, o.myText, o.mySize, o.myBold, o.myItalics, o.fontfamily);
    }
}
