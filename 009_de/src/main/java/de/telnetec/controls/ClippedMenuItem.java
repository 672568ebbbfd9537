/*
 * Checkbox menu entry that mirrors one element's clip mode, writes the toggled mode back to it,
 * then refreshes the element's algorithm and posts the dispatcher to the event queue.
 */
package de.telnetec.controls;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;

import java.awt.CheckboxMenuItem;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class ClippedMenuItem extends CheckboxMenuItem implements ItemListener {

    PGElement element;

    private Dispatcher dispatcher;

    public ClippedMenuItem(PGElement e, Dispatcher dispatcher) {
        super(Intl.getMenuLabel("clipped"));
        this.dispatcher = dispatcher;
        // clip mode 2 is clipped, 0 is unclipped
        setState(e.appearance.clipMode == 2);
        // The initial check state comes from clipMode before this listener is attached.
        this.addItemListener(this);
        this.element = e;
    }

    public void itemStateChanged(ItemEvent Ievt) {
        // A checked box stores 2 and an unchecked one stores 0, so any other prior clipMode value
        // is overwritten.
        element.appearance.clipMode = Ievt.getStateChange() == ItemEvent.SELECTED ? 2
                : 0;
        element.algorithm.refresh();
        Dispatcher.eventQueue.post(dispatcher);
    }
}
