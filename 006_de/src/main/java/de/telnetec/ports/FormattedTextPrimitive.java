/*
 * Pooled draw operation that holds a text, its position and its style flags. obtain takes an
 * instance from the pool and fills it through setup, and draw passes all stored values to the
 * renderer's formatted-text call. recycle gives the instance back, and copy obtains a second
 * pooled instance with the same values.
 */
package de.telnetec.ports;

import java.awt.Graphics2D;

/** Renders a formatted text at (x, y).
 */

public final class FormattedTextPrimitive
    extends PortOperation
{
    /**
     * Fixed type code, the same for every instance.
     */
    @Override
    public final int getType() {
        return 17;
    }

    /**
     * These defaults hold only for a fresh instance; setup overwrites every field on each reuse.
     */
    private String text = "";
    
    private double x, y;
    private boolean boldFlag = false;
    private boolean italicFlag = false;
    private String suffix;
    private int fontSizeStyle = 0;

    private static ObjectPool pool = new ObjectPool(new FormattedTextPrimitiveFactory());

    @Override
    public final void recycle() {
        pool.release(this);
    }

    @Override
    public final void draw(Graphics2D g2d, PortRenderer renderer) {
        renderer.drawFormattedText(g2d, text, x, y, fontSizeStyle, boldFlag, italicFlag, suffix);
    }

    public static FormattedTextPrimitive obtain(String text, double x, double y, final int fontSizeStyle, final boolean boldFlag, final boolean italicFlag, final String suffix) {

        FormattedTextPrimitive t = (FormattedTextPrimitive) pool.acquire();

        t.setup(text, x, y, fontSizeStyle, boldFlag, italicFlag, suffix);

        return t;
    }

    public final void setup(String text, double x, double y, final int fontSizeStyle, final boolean boldFlag, final boolean italicFlag, final String suffix) {
        this.text = text;
        this.x = x;
        this.y = y;
        this.fontSizeStyle = fontSizeStyle;
        this.boldFlag = boldFlag;
        this.italicFlag = italicFlag;
        this.suffix = suffix;
    }

    /**
     * Returns a separate pooled instance, so recycling one of the pair leaves the other's values
     * intact.
     */
    @Override
    public final PortOperation copy() {
        return obtain(text, x, y, fontSizeStyle, boldFlag, italicFlag, suffix);
    }

    @Override
    public final void assignFrom(PortOperation old) {
        // Throws ClassCastException if old is a different operation type.
        FormattedTextPrimitive p = (FormattedTextPrimitive) old;

        this.setup(p.text, p.x, p.y, p.fontSizeStyle, p.boldFlag, p.italicFlag, p.suffix);
    }

}
