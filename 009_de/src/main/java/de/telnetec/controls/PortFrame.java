/*
 * Top-level frame for a view port. Its content pane is laid out by a PortLayout, and getPort reads
 * the port from that layout. Components are added through the ToolWindow interface with string
 * constraints. Closing the window does nothing by default, so closing must be handled by
 * registered listeners.
 */
package de.telnetec.controls;

import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.ComponentWrapper;
import de.telnetec.toolkit.ImageWindow;
import de.telnetec.toolkit.Platform;
import de.telnetec.toolkit.ToolWindow;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.LayoutManager;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;

public class PortFrame extends JFrame implements ToolWindow, ImageWindow {
    private static final Logger LOG = Logger.getLogger(PortFrame.class.getName());

    private int portIndex;

    public String getPortName() {
        return null;
    }

    public ViewPort getPort() {
        // Works only while the content pane's layout is a PortLayout; any other layout set through
        // setLayout2 makes this cast fail.
        return ((PortLayout) (getContentPane().getLayout())).getPort();
    }

    private PortFrame() {
    }

    public void setLayout2(LayoutManager lm) {
        getContentPane().setLayout(lm);
    }

    public PortFrame(String title) {
        super(title);
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        LOG.debug("portframe instantiation");
        setLayout2(new PortLayout());
    }

    public void removeAll() {
        getContentPane().removeAll();
    }

    public void update(Graphics g) {
        paint(g);
    }

    public void addComponent(String constraints, ComponentWrapper component) {
        // The wrapper must itself be an AWT Component; the constraints string is passed on to the
        // content pane's layout.
        getContentPane().add(constraints, (Component) component);
    }

    public void layoutContents() {
        // Sizes the frame to the full screen width and to the screen height less 22 pixels.
        setSize(Platform.screenSize.width,
                Platform.screenSize.height - 22);
    }

    public int getPriority() {
        return portIndex;
    }

}
