/*
 * Layout host that can also be emptied and given an AWT layout manager.
 */
package de.telnetec.toolkit;

import java.awt.LayoutManager;

public interface LayoutContainer extends LayoutHost
{
	void removeAll();
	void setLayout(LayoutManager layout);
}
