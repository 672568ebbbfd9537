/*
 * Pooled drawing command that carries one type code and one double, and on stroke hands the double
 * to the matching Renderer setter, with boolean settings sent as 1 or 0. getOne reuses a cached
 * instance and overwrites both fields; returnToCache gives it back to the pool.
 */
package de.telnetec.ports;

import java.awt.Graphics2D;

/** 
 * manages drawing commands which depend on a double argument.
 */
public class DoubleStroke extends AbstractStroke 
{
    private int type;
    private double data;
    private static StrokeCache cache = new StrokeCache(new StrokeFactory() {
            public AbstractStroke create() {
                return new DoubleStroke();
            }
        }, 5, 2000);
    
    // not required, just for documentation
    private static final double TRUE = 1;
    private static final double FALSE = 0;

    public static DoubleStroke getOne(int type, double data) {
        DoubleStroke ret = (DoubleStroke)cache.getOne();
        ret.type = type;
        ret.data = data;
        return ret;
    }

    /**
     * Any code outside the listed cases throws, so a new type needs a case here. Codes 301 and 306
     * count only exactly 1 as true; any other value, such as 0.5, means false.
     */
    public void stroke(Graphics2D myGraphics, Renderer myRenderer) {
        switch(type) {
			case 300: myRenderer.setAlpha(data); break;
			case 301: myRenderer.setPointBorder(data == 1); break;
			case 302: myRenderer.setLineStrokeSize(data); break;
			case 303: myRenderer.setPointStrokeSize(data); break;
			case 304: myRenderer.setTextStrokeSize(data); break;
			case 305: myRenderer.setDashing(data); break;
			case 306: myRenderer.setLineBorder(data == 1); break;
			case 307: myRenderer.setDashType(data); break;
			case 703: myRenderer.setOriginAbs(data); break;
            default: throw new IllegalStateException("Programming error; unknown type");
        }
    }

    public AbstractStroke getCopy() {
        return getOne(type, data);
    }

    public int getType() {
        return type;
    }

    public void assign(AbstractStroke other) {
        DoubleStroke ds = (DoubleStroke)other;
        type = ds.type;
        data = ds.data;
    }
    
    public void returnToCache() {
        cache.add(this);
    }

    public void setDouble(double d) {
        data = d;
    }
    /**
     * Encodes a boolean the way stroke decodes the border cases: true gives 1 and false gives 0.
     */
    public static double toDouble(boolean b) {
        return b ? 1 : 0;
    }
    public String toString() {
        return "DoubleStroke[" + type + "," + data + "]";
    }
    
}
