/*
 * Button contract that adds a setter for a boolean state.
 */
package de.telnetec.toolkit;

public interface CToggleButton extends CButton {
    public void setState(boolean b);
};
