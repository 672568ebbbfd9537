/*
 * A check-box menu item mirrors one element's selection flag. Toggling it posts a job that sets
 * the flag on the element, then refreshes the port's kernel.
 */
package de.telnetec.controls;

import de.telnetec.geometry.PGElement;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBoxMenuItem;

/* je nach status solltest du es entweder anwaehlen oder auf abwaehlen durch itemlistener
setzen */
public class ElementMenuItem extends JCheckBoxMenuItem implements ItemListener {
    PGElement element;
    de.telnetec.ports.Dispatcher port;

    public ElementMenuItem(PGElement which, de.telnetec.ports.Dispatcher port) {
        super(Localizer.translateLabel("selected"));
        this.port = port;
        setState(which.isSelected());
        // The state is set before the listener is added, so the initial setState posts no job.
        addItemListener(this);
        this.element = which;
    }

    public void itemStateChanged(ItemEvent ev) {
        final boolean select = ev.getStateChange() == ItemEvent.SELECTED;
        ElementStateAction esa = new ElementStateAction(this, element, select);

        de.telnetec.ports.Dispatcher.repaintNotifier.post(esa);
        port.refreshKernel();
    }
}
