/*
 * Wrapped container that accepts named child wrappers and a layout manager.
 */
package de.telnetec.toolkit;

import java.awt.LayoutManager;

public interface LayoutHost extends ComponentWrapper {

	public void addComponent(String name, ComponentWrapper component);

	public void setLayout3(LayoutManager r);
}
