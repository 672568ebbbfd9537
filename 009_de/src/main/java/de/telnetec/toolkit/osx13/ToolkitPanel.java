/*
 * A JPanel tool container whose add calls hold the default AWT Toolkit's lock; addToPanel casts
 * the wrapper to a Component and goes through that locked add.
 */
package de.telnetec.toolkit.osx13;

import de.telnetec.toolkit.ComponentWrapper;
import de.telnetec.toolkit.ToolContainer;

import java.awt.Component;
import java.awt.LayoutManager;
import java.awt.Toolkit;

import javax.swing.JPanel;

public class ToolkitPanel extends JPanel implements ToolContainer

{
	public Component add(Component component)
	{
		synchronized(Toolkit.getDefaultToolkit())
		{
			return super.add(component);
		}
	}
	
	public Component add(java.lang.String name, Component component)
	{
		synchronized(Toolkit.getDefaultToolkit())
		{
			return super.add(name, component);
		}
	}

	public void addToPanel(String constraints, ComponentWrapper component)
	{
		// Wrappers that are not Components throw ClassCastException here.
		add(constraints,(Component)component);
	}

	public void applyLayout(LayoutManager l)
	{
		setLayout(l);
	}
}
