/*
 * Callback that UI.updateUI invokes on the AWT thread for each registered listener.
 */
package de.telnetec.toolkit;

public interface UIListener {
	public void updateUI();
}
