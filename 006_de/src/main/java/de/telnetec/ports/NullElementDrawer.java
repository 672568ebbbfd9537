package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

import java.awt.Graphics2D;

/** If an element type has no renderer, the NullElementDrawer is substituted.
 */

public final class NullElementDrawer extends ElementPortBase {
    /**
     * update and paint do nothing, so the element is never drawn.
     */
    public NullElementDrawer(PGElement el, ViewPort view) {
        super(el, view);
    }

    @Override
    public final void paint(Graphics2D g2d) {
    }

    @Override
    public final void update() {
    }
}
