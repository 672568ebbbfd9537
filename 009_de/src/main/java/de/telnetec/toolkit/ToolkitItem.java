package de.telnetec.toolkit;

/**
 * A toolkit item is an ActionButton.
 */
public interface ToolkitItem extends ActionButton {

}
