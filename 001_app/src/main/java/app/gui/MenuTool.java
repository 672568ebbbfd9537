/*
 * A stroke tool that opens the popup menu: getPriority scores the recorded stroke, and clickAt
 * replays a click at the stroke's end point. The click goes to the job's PopupMenuHandler as a
 * press and then a release, after the handler is put in the job's current mode.
 */
package app.gui;

import de.telnetec.math.Vec;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

public final class MenuTool extends Tool {

    private de.telnetec.strokes.StrokeTemplate[] strokes = new de.telnetec.strokes.StrokeTemplate[]{
            new StrokeFitter()
    };
    private Vec w = new Vec(0, 0, 0);

    public final int getPriority() {
        // Claims the stroke with priority 105 only if its fit has size 2, an error of at most 0.3,
        // row 0 and column 1 each within 0.15 of 1, and end points no more than 225 apart;
        // otherwise it returns 0.
        de.telnetec.strokes.Stroke stroke = recorder.getStroke();
        StrokeFit shape = StrokeFitter.fit(stroke);

        if (shape.getSize() != 2) return 0;

        if (shape.getError() > 0.3) {
            return 0;
        }
        if (Math.abs(shape.getRow(0) - 1) > 0.15 ||
                Math.abs(shape.getColumn(1) - 1) > 0.15) {
            return 0;
        }

        if (stroke.getFirstPoint().distance(stroke.getLastPoint()) > 225) return 0;

        return 105;
    }

    public final void drawIcon(Graphics2D g, int x, int y, int sx, int sy)

    {
        g.setColor(Color.black);
        g.drawString("Menu", x + 2, y + 24);
    }

    public final void clickAt(de.telnetec.ports.JobPort job, de.telnetec.ports.DrawingPanel ge) {
        de.telnetec.strokes.StrokePoint p = recorder.getStroke().getLastPoint();

        ge.screenToWorld(p.getX(), p.getY(), w);

        // The synthetic event carries the stroke's screen coordinates and a click count of 1.
        MouseEvent e = new MouseEvent(ge, 0, System.currentTimeMillis(), InputFlags.CLICK_MODIFIERS, p.getX(), p.getY(), 1, false);

        de.telnetec.ports.PopupMenuHandler menuHandler = de.telnetec.ports.PopupMenuHandler.forJob(job);
        menuHandler.setMode((de.telnetec.modes.Mode) job.modes.current);
        menuHandler.mousePressed(e);
        menuHandler.mouseReleased(e);
    }

    public final de.telnetec.strokes.StrokeTemplate[] getStrokes() {
        return strokes;
    }

    public final int getToolCode() {
        return 144;
    }
}
