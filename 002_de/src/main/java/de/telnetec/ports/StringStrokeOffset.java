package de.telnetec.ports;

import java.awt.Graphics2D;

/**
 * Stroke drawing a string at screen offset (x,y) with an alignment, recycled through its own
 * StrokeCache.
 */
public class StringStrokeOffset extends AbstractStroke {

    public static final int TYPE = 24; 

    public int getType() {
        return TYPE;
    }

    private String myText = "";
    private double myX = 0.0;
    private double myY = 0.0;
    /**
     * Alignment is LEFT, CENTER or RIGHT. LEFT is used until setParams changes it.
     */
    private int myAlign = 0;
    public static final int LEFT = 0;
    public static final int CENTER = 1;
    public static final int RIGHT = 2;

    /**
     * One pool for all StringStrokeOffset objects, separate from the StringStroke pool.
     */
    private static StrokeCache cache = new StrokeCache(new StrokeFactory() {
            public AbstractStroke create() {
                return new StringStrokeOffset();
            }
        });

    /** 
     * Puts this object back into the cache.
     */
    public void returnToCache() {
        // After this call the object may be reused by getOne, so the caller must drop it.
        cache.add(this);
    }

    /**
     * Lets the Renderer draw the string.
     */
    public void stroke(Graphics2D myGraphics, Renderer myRenderer) {
        myRenderer.drawStringStroke(myGraphics, myText, myX, myY, myAlign);
    }

    /** 
     * Fetches an object that is either drawn from the cache or created fresh.
     */
    public static StringStrokeOffset getOne(String str, double x, double y, int align) {
        // All four fields are overwritten, so no value from an earlier use survives.
        StringStrokeOffset ss = (StringStrokeOffset)cache.getOne();
        ss.setParams(str,x,y,align);
        return ss;
    }

    /**
     * Sets the parameters of this object to the given values.
     */
    public void setParams(String str, double x, double y, int align) {
        myText=str;
        myX=x;
        myY=y;
        myAlign=align;
    }


    /**
     * Returns a cache-backed copy of this object.
     */
    public AbstractStroke getCopy() {
        return getOne(myText,myX,myY,myAlign);
    }

    /**
     * Assigns parameters from the other object to this
     * object.
     */
    public void assign(AbstractStroke other) {
        // Throws ClassCastException if other is not a StringStrokeOffset.
        StringStrokeOffset o = (StringStrokeOffset)other;
        setParams(o.myText,o.myX,o.myY,o.myAlign);
    }
}
