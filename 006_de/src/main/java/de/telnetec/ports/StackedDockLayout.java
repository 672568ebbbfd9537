/*
 * Stacks dockable elements in a column along the right edge of a view port, one per 38-pixel slot
 * starting 8 pixels down, with one instance per dispatcher kept in a static map until
 * releaseInstance. handle accepts drops in that column and inserts the element at the slot under
 * the pointer; updateLayout places an element's anchor at its slot; onAttach takes an element out.
 * Each change marks the layout changed and invalidates the views of elements whose slot shifts.
 */
package de.telnetec.ports;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.Construction;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.util.HashMap;
import java.util.Vector;

public final class StackedDockLayout extends InteractionTool {
    Vector<PGElement> elements = new Vector<PGElement>();
    boolean changed = false;
    private static HashMap<Dispatcher, StackedDockLayout> instances = new HashMap<>();

    public static StackedDockLayout getInstance(Dispatcher dispatcher) {
        StackedDockLayout sdl = instances.get(dispatcher);
        if (sdl == null) {
            sdl = new StackedDockLayout();
            instances.put(dispatcher, sdl);
        }
        return sdl;
    }

    private StackedDockLayout() {
    }

    public final void clear() {
        this.elements.clear();
    }

    @Override
    public final boolean handle(AbstractDockablePG element,
                                DockableInteraction data, int sx, int sy, Vec vx,
                                Construction construction, ViewPort vp) {
        if (sy < 0) return false;
        int dw;
        // The drop column begins 66 pixels left of the right edge, e.g. at 734 for an 800-wide
        // port.
        if (sx < vp.getWidth() - (dw = 50) - 8 - 8) return false;
        // Accepts one slot beyond the current elements, e.g. sy below 122 with two elements.
        if (sy >= (this.elements.size() + 1) * 38 + 8) return false;
        // okay, its for us
        this.changed = true;
        // sy 50 gives slot 1; sy 0..7 also gives 0 because integer division truncates toward zero;
        // the largest accepted sy gives the slot just past the end.
        int newpos = (sy - 8) / 38;

        this.elements.insertElementAt(element, newpos);
        for (int i = newpos + 1; i < this.elements.size(); ++i) {
            AbstractDockablePG elt = (AbstractDockablePG) this.elements.elementAt(i);
            elt.view.invalidate();
        }
        return true;
    }

    @Override
    public final void updateLayout(DockableInteraction settings) {
        int dw;
        // Index k lands at y = (k + 1) * 38 + 8, e.g. 46 for the first element, with x 58 pixels
        // left of the right edge.
        settings.anchor.setPosition(settings.viewPort.getWidth() - (dw = 50) - 8, (this.elements.indexOf(settings.element) +
                1) * 38 + 8);
    }

    @Override
    public final Controller2 getCursor() {
        return new StackController(this);
    }

    @Override
    public final void onAttach(AbstractDockablePG element) {
        super.onAttach(element);
        this.changed = true;
        // Elements from the removed one down move up a slot, so their views are invalidated before
        // it is removed.
        int start = this.elements.indexOf(element);
        for (int i = start; i < this.elements.size(); ++i) {
            AbstractDockablePG elt = (AbstractDockablePG) this.elements.elementAt(i);
            elt.view.invalidate();
        }
        this.elements.remove(element);
    }

    public final void addItem(AbstractDockablePG element) {
        this.elements.add(element);
        // A single element does not mark the layout changed.
        if (this.elements.size() > 1)
            this.changed = true;
    }

    public static void releaseInstance(Dispatcher dispatcher) {
        instances.remove(dispatcher);
    }
}
