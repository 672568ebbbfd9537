/*
 * Mouse mode that marks the point under the release as the graph algorithm's start vertex, the
 * counterpart of MarkFinishVertex. Marking needs exactly one picked point; with none or several,
 * nothing is marked, but the algorithm is still finished.
 */
package de.telnetec.api.actions;

import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.modes.Mode;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.View;

import java.awt.event.MouseEvent;

public class MarkStartVertex extends Mode
{
    @Override
    public void mouseReleased(MouseEvent btn, Vec coord, View viewport)
    {
        viewport.pickElementsAt(dispatcher.eventHandler, btn.getX(), btn.getY());
        if (dispatcher.eventHandler.pointCount() == 1)
        {
            PGPoint start = dispatcher.eventHandler.getPoint(0);
            dispatcher.getGraphAlgorithm().markStart(start);
            Dispatcher.repaintNotifier.update(viewport);
        }
        dispatcher.getGraphAlgorithm().finish();
    }
}
