/*
 * Draws an icon of the recognizer's current best shape analysator in a framed box centred at the
 * top of the view. It also performs a one-shot dispatch: setDispatcher arms a flag, and the next
 * paintAbove hands the dispatcher to the best analysator and then clears the flag. If no best
 * analysator exists at that paint, the pending dispatch is dropped, not retried.
 */
package de.telnetec.strokes.hinter;

import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.Overlay;
import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.ShapeAnalysator;
import de.telnetec.strokes.StrokeRecognizer;

import java.awt.Color;
import java.awt.Graphics2D;

import org.apache.log4j.Logger;

public class BestAnalysatorHinter implements Overlay {

    private static Logger log = 
            Logger.getLogger("strokes.hinters.BestAnalysatorHinter");

    
    private StrokeRecognizer model;
    
    private static final Color backgroundColor = new Color(150, 150, 150);
    private static final Color borderColor = new Color(0, 0, 0);
    private boolean dispatchPending = false;
    private Dispatcher dispatcher;
    
    public BestAnalysatorHinter(StrokeRecognizer model) {
        this.model = model;
    }
    
    public void paintBelow(Graphics2D g, ViewPort port) {
        // nothing yet
    }

    public void paintAbove(Graphics2D g, ViewPort port) {
        ShapeAnalysator best = model.getBestAnalysator();
        if(best != null) {
            log.debug("best analysator: "+best);
            
            // Centres the 49-pixel box: a port width of 200 gives leftX 75.
            int leftX = (port.getWidth() - 49) / 2;
            
            g.setColor(backgroundColor);
            g.fillRect(leftX, 0, 49, 34);
            best.paintIcon(g, leftX + 2, 2, 45, 30);
            g.setColor(borderColor);
            // Three offset rectangles give a border about two pixels thick around the icon.
            g.drawRect(leftX, 0, 49, 34);
            g.drawRect(leftX, 0, 48, 33);
            g.drawRect(leftX+1, 1, 48, 33);
            if(dispatchPending) {
                best.dispatch(dispatcher, port);
            }
        }
        if(dispatchPending) {
            dispatchPending = false;
        }
    }

    public void setDispatcher(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
        dispatchPending = true;
    }

}
