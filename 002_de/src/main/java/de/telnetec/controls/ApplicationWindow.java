package de.telnetec.controls;

import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

/**
 * A cinderella document is represented by the combination of:
 * - its dispatcher, which contains the actual state of any
 *   cinderella construction
 * - its port (free construction area), where constructions
 *   are displayed and manipulated
 * - its frame (if there is one - in whole screen applications
 *   the frame might be wrapped by the applets frame instead)
 *
 */


public class ApplicationWindow {
    /**
     * Filled only through the setters, so any field may be null until set. The frame may stay null
     * when no frame of its own exists.
     */
    private ViewPort port;
    private Dispatcher kernel;
    private PortFrame frame;
    
    public ViewPort getPort() {
        return port;
    }

    public Dispatcher getDispatcher() {
        return kernel;
    }

    public void setKernel(Dispatcher d){
        kernel = d;
    }

    public void setPort(ViewPort vp){
        port = vp;
    }

    public void setFrame(PortFrame f){
        frame = f;
    }

    public PortFrame getFrame() {
        return frame;
    }

    /**
     * Prints all three parts, including null ones.
     */
    public String toString() {
        return "ApplicationWindow["+kernel+","+frame+","+port+"]";
    }
}
