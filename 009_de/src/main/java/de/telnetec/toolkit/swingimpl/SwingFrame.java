/*
 * A JFrame tool window whose component and layout methods act on the content pane instead of the
 * frame itself.
 */
package de.telnetec.toolkit.swingimpl;

import de.telnetec.toolkit.ComponentWrapper;
import de.telnetec.toolkit.ToolWindow;

import java.awt.Component;
import java.awt.LayoutManager;

import javax.swing.JFrame;

/**
 * A ToolWindow based on a javax.swing.JFrame
 */
public class SwingFrame extends JFrame implements ToolWindow
{
	public void remove(Component component)
	{
		getContentPane().remove(component);
	}
	
	public SwingFrame(String title)
	{
		super(title);
	}

	public void setLayout2(LayoutManager l)
	{
		getContentPane().setLayout(l);
	}

	public void addComponent(String constraints, ComponentWrapper component)
	{
		// Uses add(Component, Object), so the constraints string reaches the layout manager as a
		// constraint object.
		getContentPane().add((Component)component, constraints);
	}

	public String getCaption()
	{
		return getTitle();
	}

	/**
     * Removes all components from the content pane.
	 */
	public void removeAll()
	{
		// Clears only the content pane, leaving the frame's root pane in place.
		getContentPane().removeAll();
	}
}
