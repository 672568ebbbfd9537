package de.telnetec.inspector;

/**
 * interface onto a UI button
 */
public abstract interface ButtonBinding {

/**
 * Handlers added here run when the bound button is pressed.
 */
public abstract void addListener(ActionHandler handler);

public abstract void setState(Object o);
}
