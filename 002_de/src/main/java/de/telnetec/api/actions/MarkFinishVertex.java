/*
 * Click mode that makes the single point under the cursor the graph algorithm's finish point and
 * requests a repaint of the port. Other hits change nothing, but finish is called after every
 * click.
 */
package de.telnetec.api.actions;

import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.modes.Mode;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.awt.event.MouseEvent;

/**
 * Marks the clicked point as the finish vertex of the graph algorithm.
 */
public class MarkFinishVertex extends Mode
{
    public void mouseClicked( MouseEvent event, Vec position, ViewPort port ) {
        port.findHot( dispatcher.hotlist, event.getX(), event.getY() ) ;
        // Acts only when exactly one point is among the hot elements.
        if ((dispatcher.hotlist.numPoints() == 1)) {
            PGPoint newStart = dispatcher.hotlist.point( 0 ) ;
            dispatcher.getGraphAlgorithm().setFinishPoint(newStart);	
            Dispatcher.jobs.requestRepaint( port );
        }
    	dispatcher.getGraphAlgorithm().finish();
    }
}
