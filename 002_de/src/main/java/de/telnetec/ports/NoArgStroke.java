/*
 * Pooled stroke whose only parameter is a type code. getOne takes a cached instance and sets the
 * code. stroke maps the code to clearStacks, grestore, gsave or reset on the renderer and throws
 * IllegalStateException for any other code.
 */
package de.telnetec.ports;

import java.awt.Graphics2D;

public class NoArgStroke extends AbstractStroke {
    private int type;

    private static StrokeCache cache = new StrokeCache(new StrokeFactory() {
                public AbstractStroke create() {
                    return new NoArgStroke();
                }
            }, 5, 2000);

    public static NoArgStroke getOne(int type) {
        NoArgStroke ret = (NoArgStroke) cache.getOne();
        ret.type = type;
        return ret;
    }

    public void stroke(Graphics2D myGraphics, Renderer myRenderer) {
        switch (type) {
        case 200:
            myRenderer.clearStacks(myGraphics);
            break;
        case 201:
            myRenderer.grestore(myGraphics);
            break;
        case 202:
            myRenderer.gsave(myGraphics);
            break;
        case 203:
            myRenderer.reset(myGraphics);
            break;
        default:
            throw new IllegalStateException("Programming error; unknown type");
        }

    }

    public AbstractStroke getCopy() {
        return getOne(type);
    }

    public int getType() {
        return type;
    }

    /**
     * Beyond the type there is nothing to copy, so assign only checks that both strokes share the
     * same code and throws ClassCastException if not.
     */
    public void assign(AbstractStroke other) {
        NoArgStroke nas = (NoArgStroke) other;
        if (nas.type != this.type)
            throw new ClassCastException();
    }

    public void returnToCache() {
        cache.add(this);
    }
}
