/*
 * A pooled text-drawing command. obtain takes an instance from a shared PortPool and sets its
 * text, position and style, and draw passes these values to the renderer's drawText.
 */
package de.telnetec.ports;

import java.awt.Graphics2D;

public final class PooledTextPort extends AbstractPort {
    public PooledTextPort() {
        text = "";
        x = 0.0D;
        y = 0.0D;
        style = 0;
    }

    public final int getCount() {
        return 24;
    }

    /**
     * Returns this instance to the pool without clearing its fields. The default PortPool drops it
     * once the pool already holds 50.
     */
    public final void reset() {
        pool.release(this);
    }

    public final void draw(Graphics2D g2d, PortRenderer screen) {
        screen.drawText(g2d, text, x, y, style);
    }

    public static PooledTextPort obtain(String s, double d, double d1, int a) {
        PooledTextPort port = (PooledTextPort) pool.acquire();
        port.init(s, d, d1, a);
        return port;
    }

    public final void init(String text, double d, double d1, int style) {
        this.text = text;
        this.x = d;
        y = d1;
        this.style = style;
    }

    /**
     * Makes a separate pooled instance with the same text, position and style.
     */
    public final AbstractPort copy() {
        return obtain(text, x, y, style);
    }

    /**
     * Overwrites this instance with another instance's values. The argument must be a
     * PooledTextPort, or the cast throws.
     */
    public final void add(AbstractPort port) {
        PooledTextPort port2 = (PooledTextPort) port;
        init(port2.text, port2.x, port2.y, port2.style);
    }

    private String text;
    private double x;
    private double y;
    private int style;
    private static PortPool pool = new PortPool(new PooledTextPortFactory());
}
