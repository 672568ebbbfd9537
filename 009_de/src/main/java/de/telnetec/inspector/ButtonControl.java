/*
 * Adapts an action button to AttributeControl. A value enables or disables the button, and each
 * press notifies every registered ValueListener with an empty PropertyValue.
 */
package de.telnetec.inspector;

import de.telnetec.toolkit.ActionButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

public class ButtonControl implements AttributeControl, ActionListener {
    private ActionButton button;
    private ArrayList bindings = new ArrayList();

    public ButtonControl(ActionButton button) {
        this.button = button;
    }

    public void addAction(ValueListener binding) {
        this.bindings.add(binding);
        // Hooks itself onto the button only when the first binding arrives, so one press reaches
        // each binding exactly once.
        if (this.bindings.size() == 1) {
            this.button.addActionListener(this);
        }

    }

    public void setValue(Object value) {
        // Only null or Boolean.FALSE disables; any other value, including a non-Boolean object,
        // enables the button.
        this.button.setEnabled(value != null && !value.equals(Boolean.FALSE));
    }

    public void actionPerformed(ActionEvent evt) {
        Iterator bi = this.bindings.iterator();

        while(bi.hasNext()) {
            ValueListener binding = (ValueListener)bi.next();
            binding.valueChanged(new PropertyValue(), false, null);
        }

    }
}
