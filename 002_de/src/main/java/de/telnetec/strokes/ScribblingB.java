/*
 * Feeds each mouse point into the current stroke sequence of a ScribbleMode and has the mode
 * recompute its best analyzer after every point. A press starts a new sequence seeded with the
 * construction's current selection as the preselected set. A release adds the last point and
 * schedules the mode's action for the next repaint. applicable() accepts every event.
 */
package de.telnetec.strokes;

import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.awt.event.MouseEvent;

public class ScribblingB implements MouseMoveBehavior {
    private ScribbleMode mode;
    public ScribblingB(ScribbleMode mode) {
        this.mode=mode;
    }

    public void mousePressed(MouseEvent event, Vec pos, ViewPort port, Dispatcher dispatcher) {
        mode.newStrokeSeq(port);
        mode.getStrokeseq().setPreselected(
        		dispatcher.construction.pgelements.getSelectionAsSet().getCopy());
        newStrokePt(event.getWhen(), event.getX(), event.getY());
    }

    public void mouseDragged(MouseEvent event, Vec pos, ViewPort viewport) {
        newStrokePt(event.getWhen(), event.getX(), event.getY());
    }

    public void mouseReleased(MouseEvent event, Vec pos, ViewPort viewport) {
        newStrokePt(event.getWhen(), event.getX(), event.getY());
        // The action is deferred to the next repaint rather than run inside the release handler.
        mode.executeActionOnNextRepaint();
    }

    private void newStrokePt(long when, int x, int y) {
        StrokePt nw = StrokePt.getOne(x, y, when);
        mode.getStrokeseq()
            .addPt(nw);
        // This runs on every point, so the best analyzer always reflects the stroke so far.
        mode.recalcBestAnalyzer();
    }
	public boolean applicable(MouseEvent event, Vec pos, ViewPort port) {
		return true;
	}
}
