/*
 * Callback receiving the new selected index i and the previous index oi.
 */
package de.telnetec.toolkit.flowmenu;

public interface SelectionListener {
	
	void onSelectionChanged(int i, int oi);
}
