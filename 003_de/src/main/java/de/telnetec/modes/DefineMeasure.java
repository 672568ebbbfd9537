/*
 * Lets the user drag from one point to another to build a distance measurement. A press picks the
 * start point and, in a Euclidean view, shows a LengthMarker rubber band. Drags move the band's
 * end, snapping to a picked point. A release on a second point calls createMeasure, which adds a
 * hidden midpoint, a distance element and a text label placed beside that midpoint. e1, e2 and the
 * overlay hold the drag state and are cleared on every release and on deactivate.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Dist;
import de.telnetec.algorithms.EuclideanMid;
import de.telnetec.algorithms.Text;
import de.telnetec.geometry.ConstructionElement2;
import de.telnetec.geometry.ElementList;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.Selector;
import de.telnetec.math.Vec;
import de.telnetec.ports.ConstructionPort;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.LabelPlacer;
import de.telnetec.ports.PortView;
import de.telnetec.ports.Selection;

import java.awt.event.MouseEvent;

public final class DefineMeasure extends Mode {

    private Dist distance;
    private Selection selection;
    private PortView port;
    private ConstructionElement2 e1;
    private ConstructionElement2 e2;

    /**
     * Shared LengthMarker from getInstance; it is added to the port only on a press over a
     * Euclidean view and removed on release or deactivate.
     */
    LengthMarker builder = LengthMarker.getInstance();

    @Override
    public void activate() {
        super.activate();
        context.editor.clearSelection();
        selection = context.selection;
    }

    @Override
    public void deactivate() {
        super.deactivate();

        e2 = null;
        e1 = null;

        if (port != null)
            port.removeOverlay(builder);
    }



    @Override
    public void mousePressed(MouseEvent e, Vec p, PortView port) {
        port.pick(selection, e.getX(), e.getY());
        // Starts only when exactly one point is under the cursor and no drag is underway. Both
        // marker ends begin at e1, so the band has zero length until the first drag.
        if (selection.pointCount() == 1 && e1 == null) {
            e1 = selection.getPoint(0);
            context.editor.markSelection(selection, true);
            if (port instanceof EuclideanPort) {
                // this.port is set only here, so createMeasure does nothing for drags begun
                // outside a Euclidean view.
                this.port = port;
                builder.setKind(context.editor.getGeometry());
                this.port.addOverlay(builder);
                builder.setStart(e1.coords, this.port.getTransform());
                builder.setEnd(e1.coords, this.port.getTransform());
            }

            ConstructionPort.repainter.repaint(context);
        }
    }

    @Override
    public void mouseReleased(MouseEvent e, Vec p, PortView port) {
        port.pick(selection, e.getX(), e.getY());
        context.editor.markSelection(selection, true);
        // e2 may equal e1 when the release lands on the start point; createMeasure then builds
        // nothing.
        if (selection.pointCount() == 1) {
            e2 = selection.getPoint(0);
            createMeasure();
        }

        e1 = null;
        e2 = null;

        if (this.port != null)
            this.port.removeOverlay(builder);

        ConstructionPort.repainter.repaint(context);


    }

    @Override
    public void mouseDragged(MouseEvent e, Vec p, PortView port) {
        port.pick(selection, e.getX(), e.getY());
        // Unselects the point snapped to on the previous drag step, unless it is the start point,
        // so only the current target stays highlighted.
        if (e2 != null && e2 != e1)
            context.editor.setSelected(e2, false);

        if (e1 != null) {
            if (selection.pointCount() == 1) {
                e2 = selection.getPoint(0);
                if (e2 != e1)
                    builder.setEnd(e2.coords, port.getTransform());
                else
                    builder.setEnd(p, port.getTransform());
            }
            else
                builder.setEnd(p, port.getTransform());

            ConstructionPort.repainter.repaint(context);
        }
    }

    private void createMeasure() {

        if (port == null || e2 == null || e1 == null)
            return;
        ElementList pg = context.editor.current.getElements();

        context.editor.clearSelection();
        if (e1 != e2) {
            port.removeOverlay(builder);

            // Each algorithm runs createElements, initialize, compute and finish in that order
            // before its first element is added to the context. Both the midpoint and the distance
            // take the editor's current element list as input.
            Algorithm algo = new EuclideanMid();
            ((EuclideanMid)algo).setInput(pg);
            PGElement[] content = algo.createElements(context);
            algo.initialize();
            algo.compute();
            algo.finish();
            ConstructionElement2 midpoint = (ConstructionElement2)context.add(content[0]);

            // hide the midpoint by default
            if (content[0].getAppearance() != null) {
                content[0].getAppearance().setDrawMode(0);
                content[0].getAppearance().setVisible(false);
            }

            // The label offset grows with the midpoint's drawn size; a size of 5 gives an offset
            // of 8.
            int offset = midpoint.getAppearance().size + 3;

            distance = new Dist();
            distance.setGeometry(context.editor.getGeometry());
            distance.setInput(pg);

            content = distance.createElements(context);
            distance.initialize();
            distance.compute();
            distance.finish();
            PGElement result = context.add(content[0]);

            Text text = new Text();
            content = text.createElements(context);
            // The label text is built from the labels of both points and of the new distance
            // element.
            text.setText("|@$\"" + e1.label + "\"@$\"" + e2.label + "\"|= @#\"" + result.label + "\"");
            LabelPlacer.place(text.getPosition(), midpoint, offset);
            text.initialize();
            context.add(content[0]);
            context.selectorControl.setSelector((Selector)null);
        }
    }
}
