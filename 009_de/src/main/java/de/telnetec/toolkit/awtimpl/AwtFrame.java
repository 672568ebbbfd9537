/*
 * Top-level AWT frame for the toolkit window role that keeps its title for getTitleText and adds
 * wrapped components under a layout constraint string.
 */
package de.telnetec.toolkit.awtimpl;

import de.telnetec.toolkit.ComponentWrapper;
import de.telnetec.toolkit.ToolWindow;

import java.awt.Component;
import java.awt.Frame;
import java.awt.LayoutManager;

import org.apache.log4j.Logger;

public class AwtFrame extends Frame implements ToolWindow {
	static Logger log = Logger.getLogger("cinderella.AWTFrame");

	private String title;

	private AwtFrame() {
	}

	public AwtFrame(String title) {
		super(title);
		this.title = title;
	}

	public void addComponent(String string, ComponentWrapper panel) {
		// The wrapper must itself be an AWT Component, or the cast fails.
		Component c = (Component) panel;
		add(string, c);
	}

	public void removeAll() {
		super.removeAll();
	}

	public void setLayout2(LayoutManager lm) {
		setLayout(lm);
	}

	public String getTitleText() {
		return title;
	}
}
