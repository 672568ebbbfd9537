package de.telnetec.toolkit;

import java.awt.Component;

/**
 * This interface is intenden to be implemented 
 * using the Swing JTabbedPane and return the AWT
 * Frame if its not available.
 *
 */
public interface CTabbedPane extends CComponent {
    /**
     * Adds a plain AWT Component as a tab under the given title.
     */
    public void addTab(String s, Component c);
}
