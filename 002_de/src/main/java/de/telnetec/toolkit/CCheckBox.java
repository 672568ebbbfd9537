/*
 * Check box contract with a readable and settable boolean state, item listeners and an enabled
 * switch.
 */
package de.telnetec.toolkit;

import java.awt.event.ItemListener;

public interface CCheckBox extends CComponent {
    public void addItemListener(ItemListener l);
    public boolean getState();
    public void setState(boolean b);
    public void setEnabled(boolean b);
}
