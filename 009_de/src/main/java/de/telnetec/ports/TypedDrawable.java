/*
 * Pooled draw node that stores a command code. When drawn, codes 200 to 203 run pushState,
 * popState, pushClip or popClip on the DrawingPort; any other code throws IllegalStateException.
 * obtain takes a node from the shared ObjectPool and sets its code, copy obtains another node with
 * the same code, and refresh returns the node to the pool.
 */
package de.telnetec.ports;

import java.awt.Graphics2D;

public class TypedDrawable extends DrawNode {
    private int type;
    private static ObjectPool pool = new ObjectPool(new ShapeFactory() {
        public DrawNode create() {
            return new TypedDrawable();
        }
    }, 5,2000);

    public static TypedDrawable obtain(int type) {
        TypedDrawable r=(TypedDrawable)pool.acquire();
        r.type=type;
        return r;
    }

    public void draw(Graphics2D g,DrawingPort p) {
        // the type code selects the port command to run
        switch (type) {
            case 200:
                p.pushState();
                break;
            case 201:
                p.popState();
                break;
            case 202:
                p.pushClip();
                break;
            case 203:
                p.popClip();
                break;
            default:
                throw new IllegalStateException("Programming error; unknown type");
        }
    }


    /**
     * The copy comes from the pool, not from new, so it too should be released through refresh.
     */
    public DrawNode copy() {
        return obtain(type);
    }

    public int getKind() {
        return type;
    }

    public void attach(DrawNode child) {
        // Accepts only a TypedDrawable with the same code and stores nothing. A child of another
        // class fails at the cast, and a different code throws ClassCastException.
        if(((TypedDrawable)child).type!=type) throw new ClassCastException();
    }

    public void refresh() {
        pool.release(this);
    }
}
