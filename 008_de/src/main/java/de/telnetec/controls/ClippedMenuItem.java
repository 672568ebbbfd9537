/*
 * Check box menu item that toggles one element's clipping value between 2 and 0, then repaints the
 * drawing after each change.
 */
package de.telnetec.controls;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBoxMenuItem;

public class ClippedMenuItem extends JCheckBoxMenuItem implements ItemListener {
    PGElement element;

    private Dispatcher drawing;

    public ClippedMenuItem(PGElement element, Dispatcher drawing) {
        super(Intl.getMenuname("clipped"));
        this.drawing = drawing;
        // The initial state is set before the listener is added, so no event fires while element
        // is still unassigned.
        setState(element.appearance.clipping == 2);
        addItemListener(this);
        this.element = element;
    }

    public void itemStateChanged(ItemEvent e) {
        element.appearance.clipping = e.getStateChange() == ItemEvent.SELECTED ? 2 : 0;
        element.algorithm.increaseSerialNumber();
        drawing.repaint();
    }

}
