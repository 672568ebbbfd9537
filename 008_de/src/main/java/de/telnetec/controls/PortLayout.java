/*
 * A layout manager stacks components top to bottom in the order they were added, each spanning the
 * container's inner width. The component registered under "port" receives whatever height the
 * others leave. The others get their FlexibleComponent height for that width, or else their
 * preferred height. Without a port, both size queries report zero.
 */
package de.telnetec.controls;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.LayoutManager;

public class PortLayout implements LayoutManager {

    private java.util.ArrayList<Component> components = new java.util.ArrayList<Component>();

    private Component portComponent;

    public void addLayoutComponent(String ident, Component c) {
        // A null component is swapped for a placeholder, so every slot still takes part in the
        // layout.
        if (c == null)
            c = new de.telnetec.toolkit.PlaceholderComponent();
        if (ident.equals("port")) {
            // A second "port" while one is registered throws IllegalAccessError.
            if (portComponent != null)
                throw new java.lang.IllegalAccessError("Only one Port per Frame, please");
            portComponent = c;
        };
        // The port is kept in the list too, so its position in the stack follows insertion order.
        components.add(c);
    }

    public void removeLayoutComponent(Component c) {
       if (c == portComponent)
           portComponent = null;
       components.remove(c);
    }


    public Dimension preferredLayoutSize(java.awt.Container c) {
        if (portComponent == null)
            return new Dimension(0, 0);
        // The preferred width is the port's own preferred width; the heights of all components,
        // port included, are summed.
        int width = portComponent.getPreferredSize().width;
        int height = c.getInsets().top + c.getInsets().bottom;

        for (Component comp: components) {
            if (comp == portComponent)
                height += portComponent.getPreferredSize().height;
            else if (comp instanceof FlexibleComponent)
                height += ((FlexibleComponent)comp).getHeightForWidth(width);
            else
                height += comp.getPreferredSize().getHeight();
        };

        return new Dimension(width + c.getInsets().left + c.getInsets().right, height);
    }

    public Dimension minimumLayoutSize(java.awt.Container c) {
        if (portComponent == null)
            return new Dimension(0, 0);

        int width = c.getWidth() - c.getInsets().left - c.getInsets().right;
        int height = c.getInsets().top + c.getInsets().bottom;

        for (Component comp: components) {
            if (comp == portComponent) {
                // the port does not count towards the minimum height
            } else if (comp instanceof FlexibleComponent)
                height += ((FlexibleComponent)comp).getHeightForWidth(width);
            else
                height += comp.getPreferredSize().getHeight();
        };

        // The minimum width is fixed at 200, and the port adds nothing to the minimum height.
        return new Dimension(200, height);
    }

    public void layoutContainer(java.awt.Container c) {
        int width = c.getWidth() - c.getInsets().left - c.getInsets().right;
        int height = c.getHeight() - c.getInsets().top - c.getInsets().bottom;

        // First pass: subtract every other component's height from the inner height. Example: an
        // inner height of 600 with rows of 30 and 50 leaves 520 for the port.
        for (Component comp: components) {
            if (comp == portComponent)
                continue;
            else if (comp instanceof FlexibleComponent)
                height -= ((FlexibleComponent)comp).getHeightForWidth(width);
            else
                height -= comp.getPreferredSize().getHeight();
        };

        int y = c.getInsets().top,
	    x = c.getInsets().left;


        // Second pass: place components downwards from the top inset; the port's bounds are
        // clamped to at least 1x1.
        for (Component comp : components) {
            if (comp == portComponent) {
                // the port takes the height left over by the other components
                portComponent.setBounds(x, y, java.lang.Math.max(width, 1),
                java.lang.Math.max(height, 1));
		y += height;
                continue;
            };
            if (comp instanceof FlexibleComponent) {
                int h = ((FlexibleComponent)comp).getHeightForWidth(width);
                comp.setBounds(x, y,
                               width, h);
                y += h;
            } else {
                int h = comp.getPreferredSize().height;
                comp.setBounds(x, y,
                               width, h);
                y += h;
            }
        }
    }

    public de.telnetec.ports.View getPort() {
	return (de.telnetec.ports.View) portComponent;
    }


}
