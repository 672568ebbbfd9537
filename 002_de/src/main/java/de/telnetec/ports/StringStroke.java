package de.telnetec.ports;

import de.telnetec.math.Vec;

import java.awt.Graphics2D;

/**
 *  Stroke for drawing a String at a specific world position.
 */
public class StringStroke extends AbstractStroke {

    public static final int TYPE = 15; 

    public int getType() {
        return TYPE;
    }

    private Vec myPos = new Vec(0.,0.,0.);
    private String myText = "";
    
    /**
     * One pool for all StringStroke objects. The factory fills it at start and whenever it is
     * empty.
     */
    private static StrokeCache cache = new StrokeCache(new StrokeFactory() {
            public AbstractStroke create() {
                return new StringStroke();
            }
        });

    /** 
     * Puts this object back into the cache.
     */
    public void returnToCache() {
        // The object may be handed out again by getOne, so the caller must stop using it.
        cache.add(this);
    }

    /**
     * Lets the Renderer draw the string.
     */
    public void stroke(Graphics2D myGraphics, Renderer myRenderer) {
        myRenderer.drawStringStroke(myGraphics, myPos, myText);
    }

    /** 
     * Fetches an object that is either drawn from the cache or created fresh.
     */
    public static StringStroke getOne(Vec pos, String str) {
        // A recycled object still holds old values until setParams overwrites them.
        StringStroke ss = (StringStroke)cache.getOne();
        ss.setParams(pos,str);
        return ss;
    }

    /**
     * Sets the parameters of this object to the given values.
     */
    public void setParams(Vec pos, String str) {
        // myPos keeps its own Vec, which is updated through assign. The text reference is stored
        // directly.
        myPos.assign(pos);
        myText=str;
    }


    /**
     * Returns a cache-backed copy of this object.
     */
    public AbstractStroke getCopy() {
        return getOne(myPos,myText);
    }

    /**
     * Assigns parameters from the other object to this
     * object.
     */
    public void assign(AbstractStroke other) {
        // Throws ClassCastException if other is a different stroke type.
        StringStroke o = (StringStroke)other;
        setParams(o.myPos,o.myText);
    }
}
