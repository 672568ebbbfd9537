/*
 * Pooled operation that carries only a type code, and that code picks one of four renderer state
 * or clip stack calls. obtain sets the type directly. The pool is built with larger numbers than
 * the other operations' pools.
 */
package de.telnetec.ports;

import java.awt.Graphics2D;

/** Runs one of the renderer's parameterless operations, chosen by type.
 */

public final class TypedGraphicPrimitive 
    extends PortOperation
{
    @Override
    public final int getType() {
        return type;
    }

    private int type;

    private static ObjectPool pool = new ObjectPool(new TypedGraphicPrimitiveFactory(), 5, 2000);


    @Override
    public final void draw(Graphics2D g2d, PortRenderer renderer) {
        // The push and pop calls are separate operations, so the caller must queue them in
        // matching pairs.
        switch (type) {
        case 200: renderer.pushState    (g2d); break;
        case 201: renderer.popState     (g2d); break;
        case 202: renderer.pushClip     (g2d); break;
        case 203: renderer.popClip      (g2d); break;
        default:
            throw new IllegalStateException("Programming error; unknown type");
        }
    }

    public static TypedGraphicPrimitive obtain(int type) {

        TypedGraphicPrimitive t = (TypedGraphicPrimitive) pool.acquire();

        // The type is not checked here, so an unsupported value fails only when draw runs.
        t.type = type;

        return t;
    }

    @Override
    public final PortOperation copy() {
        return obtain(type);
    }

    @Override
    public final void recycle() {
        pool.release(this);
    }

    /**
     * The type is the only state, so there is nothing to copy; a differing type is rejected with
     * ClassCastException.
     */
    @Override
    public final void assignFrom(PortOperation old) {
        TypedGraphicPrimitive  p = (TypedGraphicPrimitive) old;

        if (p.type != this.type) {
            throw new ClassCastException();
        }
    }
}
