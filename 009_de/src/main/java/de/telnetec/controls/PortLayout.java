/*
 * Lays out a container's children in one vertical column at full inner width, in the order they
 * were added. The single component added under the name "port" takes whatever height the others
 * leave. Each other child gets its preferred height, or for an IndexMapper the height that
 * mapIndex returns for the current width.
 */
package de.telnetec.controls;

import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.EmptySpacer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.util.ArrayList;

public class PortLayout implements LayoutManager {

	private ArrayList components = new ArrayList();

	private Component port;

	public PortLayout() {
	}

	/**
	 * A null component is replaced by an EmptySpacer. Adding a second "port" throws, and s must
	 * not be null.
	 */
	public void addLayoutComponent(String s, Component comp) {
		Component c = comp;
		if (c == null)
			c = new EmptySpacer();
		if (s.equals("port")) {
			if (port != null)
				throw new IllegalAccessError("Only one Port per Frame, please");
			port = c;
		}
		components.add(c);
	}

	public void removeLayoutComponent(Component comp) {
		if (comp == port)
			port = null;
		components.remove(comp);
	}

	/**
	 * Width is the port's preferred width plus the horizontal insets. Height is the vertical
	 * insets plus the port's preferred height plus each other child's height, with IndexMapper
	 * heights computed at the port's preferred width.
	 */
	public Dimension preferredLayoutSize(Container c) {
		if (port == null)
			return new Dimension(0, 0);
		int pw = port.getPreferredSize().width;
		int w = pw + c.getInsets().left + c.getInsets().right;
		int hG = 0;
		hG += c.getInsets().top + c.getInsets().bottom;
		for (int i = 0; i < components.size(); i++) {
			Component comp = (Component) components.get(i);
			if (comp == port)
				hG += port.getPreferredSize().height;
			else if (comp instanceof IndexMapper)
				hG += ((IndexMapper) comp).mapIndex(pw);
			else
				hG += comp.getPreferredSize().getHeight();
		}
		return new Dimension(w, hG);

	}

	/**
	 * Width is fixed at 200. The port adds no height, so the minimum height is the insets plus the
	 * other children stacked.
	 */
	public Dimension minimumLayoutSize(Container c) {
		if (port == null)
			return new Dimension(0, 0);
		int w = c.getWidth() - c.getInsets().left - c.getInsets().right;
		int hG = 0;
		hG += c.getInsets().top + c.getInsets().bottom;
		for (int i = 0; i < components.size(); i++) {
			Component comp = (Component) components.get(i);
			if (comp == port)
				continue;
			else if (comp instanceof IndexMapper)
				hG += ((IndexMapper) comp).mapIndex(w);
			else
				hG += comp.getPreferredSize().getHeight();
		}
		return new Dimension(200, hG);
	}

	/**
	 * The first pass subtracts every non-port height from the inner height, and the second pass
	 * stacks the children from the top inset. For example, an inner height of 500 with a 30-pixel
	 * toolbar and an IndexMapper returning 70 leaves 400 for the port.
	 */
	public void layoutContainer(Container c) {
		int w = c.getWidth() - c.getInsets().left - c.getInsets().right;
		int hG = c.getHeight() - c.getInsets().top - c.getInsets().bottom;
		for (int i = 0; i < components.size(); i++) {
			Component comp = (Component) components.get(i);
			if (comp == port)
				continue;
			else if (comp instanceof IndexMapper)
				hG -= ((IndexMapper) comp).mapIndex(w);
			else
				hG -= comp.getPreferredSize().getHeight();
		}

		int ly = c.getInsets().top;
		int lx = c.getInsets().left;

		for (int i = 0; i < components.size(); i++) {

			Component comp = (Component) components.get(i);

			if (comp == port) {
				port.setBounds(lx, ly, w, hG);
				ly += hG;
			} else if (comp instanceof IndexMapper) {
				int mc = ((IndexMapper) comp).mapIndex(w);
				comp.setBounds(lx, ly, w, mc);
				ly += mc;
			} else {
				int height = comp.getPreferredSize().height;
				comp.setBounds(lx, ly, w, height);
				ly += height;
			}
		}
	}

	/**
	 * Returns null when no port is set. Throws ClassCastException if the port component is not a
	 * ViewPort.
	 */
	public ViewPort getPort() {
		return (ViewPort) port;
	}
}
