/*
 * A plain Swing tabbed pane exposed as CTabbedPane, with no added behaviour.
 */
package de.telnetec.toolkit.swingimpl;

import de.telnetec.toolkit.CTabbedPane;

import javax.swing.JTabbedPane;

public class JTabbedPaneWrapper extends JTabbedPane implements CTabbedPane {


}
