/*
 * Lays out a container as a vertical stack in the order its components were registered, and the
 * one component registered under the name "port" takes whatever height the others leave.
 * Components implementing VariableHeightComponent report a height for the available width, while
 * the rest use their preferred height. Every component spans the full inner width.
 */
package de.telnetec.controls;

import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.NullComponent;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.util.ArrayList;

/**
 * The layout manager for PortFrames. Stacks the Port and the controls added to
 * the PortFrame vertically in the order they were added, gives the Port the
 * remaining height, and calculates the preferred size.
 */
public class PortLayoutManager implements LayoutManager {

    // components that got registered at this Container
    private ArrayList<Component> storeComponents = new ArrayList<>();

    public static final String PORT = "port";

    // The Port
    private Component port;

    public void addLayoutComponent(String name, Component comp) {
	// A null component is replaced by a placeholder so that it still holds a slot in the order.
	if (comp == null)
	    comp = new NullComponent();
	if (name.equals(PORT)) {
	    // A second port is rejected until the first is removed through removeLayoutComponent.
	    if (port != null) {
		throw new IllegalAccessError(
			"Only one Port per Frame, please");
	    }
	    port = comp;
	}
	storeComponents.add(comp);
    }

    public void removeLayoutComponent(Component comp) {
	if (comp == port)
	    port = null;
	storeComponents.remove(comp);
    }

    /**
     * Width is given by the width of the port, Height is given by the sum of
     * the heights of the port and the other components.
     */
    public Dimension preferredLayoutSize(Container parent) {
	if (port == null) {
	    return new Dimension(0, 0);
	}
	// Example: a port preferring 400x300, a 30-pixel toolbar and a 25-pixel panel with zero insets
	// give 400x355.
	int width = port.getPreferredSize().width;
	int height = parent.getInsets().top + parent.getInsets().bottom;
	for (Component storeComponent : storeComponents) {
	    if (storeComponent == port)
		height += port.getPreferredSize().height;
	    else if (storeComponent instanceof VariableHeightComponent)
		height += ((VariableHeightComponent) storeComponent)
			.getHeight(width);
	    else
		height += storeComponent.getPreferredSize().getHeight();
	}
	return new Dimension(width + parent.getInsets().left
		+ parent.getInsets().right, height);
    }

    public Dimension minimumLayoutSize(Container parent) {
	if (port == null) {
	    return new Dimension(0, 0);
	}

	// The port adds no height here, so it may shrink to nothing; the returned width is fixed at
	// 200, and the inner width only feeds the variable-height components.
	int width = parent.getWidth() - parent.getInsets().left
		- parent.getInsets().right;
	int height = parent.getInsets().top + parent.getInsets().bottom;
	for (Component storeComponent : storeComponents) {
	    if (storeComponent == port) {
		continue;
	    } else if (storeComponent instanceof VariableHeightComponent)
		height += ((VariableHeightComponent) storeComponent)
			.getHeight(width);
	    else
		height += storeComponent.getPreferredSize().getHeight();
	}
	return new Dimension(200, height);
    }

    public void layoutContainer(Container parent) {
	int width = parent.getWidth() - parent.getInsets().left
		- parent.getInsets().right;

	int height = parent.getHeight() - parent.getInsets().top
		- parent.getInsets().bottom;

	// The first pass subtracts every other component's height to find what is left for the port;
	// in a 600-pixel-high parent with 30- and 25-pixel rows, the port gets 545.
	for (Component storeComponent1 : storeComponents) {
	    if (storeComponent1 == port) {
		continue;
	    }
	    if (storeComponent1 instanceof VariableHeightComponent)
		height -= ((VariableHeightComponent) storeComponent1)
			.getHeight(width);
	    else
		height -= storeComponent1.getPreferredSize().getHeight();
	}

	int ypos = parent.getInsets().top;
	int xpos = parent.getInsets().left;

	for (Component storeComponent : storeComponents) {
	    int lh = 0;
	    if (storeComponent == port) {
		// The port is never sized below 1 pixel, so when the other rows need more height than the
		// parent has, rows after the port are placed past the bottom edge.
		port.setBounds(xpos, ypos, Math.max(width, 1), Math.max(height,
			1));
		ypos += Math.max(height, 1);
	    } else if (storeComponent instanceof VariableHeightComponent) {
		lh = ((VariableHeightComponent) storeComponent)
			.getHeight(width);
		storeComponent.setBounds(xpos, ypos, width, lh);
		ypos += lh;
	    } else {
		lh = storeComponent.getPreferredSize().height;
		storeComponent.setBounds(xpos, ypos, width, lh);
		ypos += lh;
	    }
	}
    }

    public ViewPort getPort() {
	return (ViewPort) port;
    }
}
