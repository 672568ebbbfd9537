package de.telnetec.toolkit;

/**
 * Radio button that shows one entry of a ColorSpace.
 */
public interface CColorButton extends CRadioButton {
}
