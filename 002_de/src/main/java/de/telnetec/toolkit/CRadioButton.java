package de.telnetec.toolkit;

/**
 * A button that belongs to a group of options bound to one observable: it is selected while the
 * observable holds this button's value.
 */
public interface CRadioButton extends CButton {
}
