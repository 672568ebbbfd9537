package de.telnetec.modes;

import de.telnetec.math.Vec;
import de.telnetec.ports.HighlightMarker;
import de.telnetec.ports.PortView;

import java.awt.event.MouseEvent;

/**
 * provide area for highlighting elements
 */
public class Highlight extends Mode {

    private HighlightMarker marker = new HighlightMarker();

    private PortView port;

    @Override
    public boolean isInteractive() {
        return true;
    }

    @Override
    public void onEnter(){
        // Entering the mode resets the marker.
        marker.reset();
    }
    
    @Override
    public void deactivate(){
        // port stays null until the first press, so there is nothing to remove before one.
        if(port!=null) port.removeOverlay(marker);
    }

    /**
     * This method is called after the mouse was pressed in a construction window. 
     *
     * @param e A copy of the mouse event
     * @param v The actual point in the construction plane corresponding to the
     * screen location (e.getX(), e.getY())
     * @param p The construction window
     */
    @Override
    public void mousePressed(MouseEvent e, Vec v, PortView p) {
        // Every press starts a new stroke. The marker is added as an overlay to the pressed view,
        // and that view is kept so deactivate can remove the overlay.
        marker.startStroke();
        if(port!=null) port.removeOverlay(marker);
        port = p;
        p.addOverlay(marker);
        marker.addPoint(e.getX(), e.getY());
    }

    /**
     * This method is called just after the mouse is dragged within a construction window.
     */
    @Override
    public void mouseDragged(MouseEvent e, Vec v, PortView p) {
        marker.addPoint(e.getX(), e.getY());
    }

    /**
     * This method is called just after the mouse has been released. 
     */
    @Override
    public void mouseReleased(MouseEvent e, Vec v, PortView p) {
        // The release position is added too, so the stroke ends where the button was let go.
        marker.addPoint(e.getX(), e.getY());
    }

    /**
     * This method is called just after the mouse is clicked within a construction window.
     */
    @Override
    public void mouseClicked(MouseEvent e, Vec v, PortView p) {
    }
}
