/*
 * Pooled draw operation for text at a position, with a font family, size and bold or italic flags.
 * obtain fills an instance through setup, and draw passes every value to the renderer's text call.
 */
package de.telnetec.ports;

import de.telnetec.math.Vec;

import java.awt.Graphics2D;

/** Renders a text at a position.
 */

public final class TextPrimitive
    extends PortOperation
{
    private String text;

    @Override
    public final int getType() {
        // Fixed type code shared by every text operation.
        return 16;
    }

    /**
     * Owned by this object; setup writes into it through assign, so the field always refers to
     * this same Vec.
     */
    private Vec    position = new Vec(0,0,0);
    private String familyName = "";
    private double size = 12;
    private boolean italic = false;
    private boolean bold   = false;



    private static ObjectPool pool = new ObjectPool(new TextPrimitiveFactory());

    @Override
    public final void recycle() {
        pool.release(this);
    }    

    @Override
    public final void draw(Graphics2D g2d, PortRenderer renderer) {
        renderer.drawText(g2d, position, familyName, size, bold, italic, text);
    }

    public static TextPrimitive obtain(final Vec v, final String name, double size, boolean bold, boolean italic, String text) {
        TextPrimitive t = (TextPrimitive) pool.acquire();

        t.setup(v, name, size, bold, italic, text);

        return t;
    }

    /**
     * Parameters arrive in a different order from drawText's, with bold before italic here as
     * well.
     */
    public final void setup(final Vec v, final String name, double size, boolean bold, boolean italic, String text) {
        this.text = text;
        this.position.assign(v);
        this.familyName = name;
        this.size = size;
        this.bold   = bold;
        this.italic = italic;
    }

    @Override
    public final PortOperation copy() {
        // Returns a separate pooled instance with the same text, font and position values.
        return obtain(position, familyName, size, bold, italic, text);
    }

    @Override
    public final void assignFrom(PortOperation old) {
        // Throws ClassCastException if old is not a text operation.
        TextPrimitive p = (TextPrimitive) old;

        this.setup(p.position, p.familyName, p.size, p.bold, p.italic, p.text);
    }
}
