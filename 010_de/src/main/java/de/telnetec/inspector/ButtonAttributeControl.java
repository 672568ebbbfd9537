/*
 * Adapts a Swing button to AttributeControl. Listeners are kept in a list, and each click sends
 * every listener an empty AttributeValue, uncommitted and without a component.
 */
package de.telnetec.inspector;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.AbstractButton;

/** AttributeControl for buttons */
public class ButtonAttributeControl implements AttributeControl,
        ActionListener {

    private AbstractButton button;

    private ArrayList<ValueListener> listeners = new ArrayList<>();

    public ButtonAttributeControl(AbstractButton button) {
        this.button = button;
    }

    @Override
    public void addValueListener(ValueListener listener) {
        listeners.add(listener);
        // The control registers itself on the button only when the first listener arrives, so
        // adding more listeners never makes one click fire twice.
        if (listeners.size() == 1) {
            button.addActionListener(this);
        }
    }

    @Override
    public void updateValue(Object value) {
        // Any value except null and Boolean.FALSE enables the button; for example Boolean.TRUE or
        // a string enables it.
        button.setEnabled(value != null && !value.equals(Boolean.FALSE));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        for (Iterator<ValueListener> it = listeners.iterator(); it.hasNext();) {
            ValueListener lis = it.next();
            lis.valueChanged(new AttributeValue(), false, null);
        }

    }

}
