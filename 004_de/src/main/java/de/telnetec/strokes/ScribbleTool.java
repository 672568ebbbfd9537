/*
 * Records a freehand stroke. A press starts a new stroke list on the port and seeds it with a copy
 * of the construction's current selection. Press, drag and release each add a timestamped point,
 * after which the mode re-ranks its selected elements. The release also updates the stroke
 * overlay.
 */
package de.telnetec.strokes;

import de.telnetec.math.Vec;
import de.telnetec.ports.CindyController;
import de.telnetec.ports.Port;

import java.awt.event.MouseEvent;

public final class ScribbleTool implements MouseHandler {
    private ScribbleMode mode;

    public ScribbleTool(ScribbleMode a) {
        mode = a;
    }

    @Override
    public final void press(MouseEvent event, Vec v, Port area, CindyController canvas) {
        mode.attachView(area);
        mode.getView().add(canvas.construction.selection.getElements().copy());
        addPoint(event.getWhen(), event.getX(), event.getY());
    }

    @Override
    public final void drag(MouseEvent event, Vec v) {
        addPoint(event.getWhen(), event.getX(), event.getY());
    }

    @Override
    public final void release(MouseEvent event, Vec v, Port area) {
        addPoint(event.getWhen(), event.getX(), event.getY());
        mode.refresh();
    }

    private void addPoint(long time, int x, int y) {
        StrokePoint o = StrokePoint.obtain(x, y, time);
        mode.getView().add(o);
        mode.updateLastElement();
    }

    /**
     * Accepts every press, so it must stay last in the mode's handler list.
     */
    @Override
    public final boolean hitTest(MouseEvent event, Port area) {
        return true;
    }
}
