/*
 * Stores a single text string for a dockable element: setText replaces it, getText returns it
 * whatever context is passed, and accept hands the element to the drawer factory.
 */
package de.telnetec.geometry;

import de.telnetec.api.DrawBuffer;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementDrawerFactory;
import de.telnetec.ports.ElementPortBase;

public final class PGText extends AbstractDockablePG {

    /**
     * Empty until setText is called.
     */
    private String text = "";

    public final void setText(String text) {
        this.text = text;
    }

    @Override
    public final String getText(GeometryContext context) {
        return this.text;
    }

    public DrawBuffer buffer = new DrawBuffer();

    @Override
    public final ElementPortBase accept(ElementDrawerFactory bagIterator) {
        return bagIterator.drawerFor(this);
    }

    public PGText(Dispatcher dispatcher) {
        super(dispatcher);
    }
}
