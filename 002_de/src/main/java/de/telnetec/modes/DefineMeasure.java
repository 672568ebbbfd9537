/*
 * A drag mode that measures the distance between two points. A press on exactly one point starts a
 * ruler hint in a Euclidean view. Dragging moves the hint's end to a hot point or to the cursor.
 * Releasing on another point creates a hidden midpoint, a Dist measure and a text docked at the
 * midpoint that shows the distance. Every release resets both points and removes the hint.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Dist;
import de.telnetec.algorithms.EuclideanMid;
import de.telnetec.algorithms.Text;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSet;
import de.telnetec.math.Vec;
import de.telnetec.ports.DockToElementStrategy;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.Hotlist;
import de.telnetec.ports.ViewPort;

import java.awt.event.MouseEvent;

/** defines a distance measure between two points by dragging
 * from the first to the second. A ruler hint is drawn while dragging.
 */

public final class DefineMeasure extends Mode {

    private Dist def;
    private Hotlist hl;
    private ViewPort port;
    private PGPoint    first;
    private PGPoint    second;

    /**
     * One hint object shared through getInstance and attached to the port only while a drag is
     * active.
     */
    RulerHinter hinter = RulerHinter.getInstance();

    public void select () {
        super.select();
        dispatcher.construction.clearSelection();
        hl = dispatcher.hotlist;
    }

    public void deselect() {
        super.deselect();
        first = second = null;
        if(port != null)
            port.removeHinter(hinter);
    }

    public void selectionChanged () {
    }

    public void mousePressed ( MouseEvent e, Vec p, ViewPort s ) {
        s.findHot(hl, e.getX(), e.getY());
        // A drag starts only on exactly one hot point, and only when no start point is held.
        if( hl.numPoints()==1 && first == null){
            first = hl.point(0);
            dispatcher.construction.setSelected(hl,true);
            // The hint and port are set only for a EuclideanPort. Otherwise port stays null, and
            // tryToDefine then creates nothing.
            if(s instanceof EuclideanPort) {
                port = s;
                hinter.setGeometry(dispatcher.construction.getGeometry());
                port.addHinter(hinter);
                // Start and end both sit at the first point, so the ruler begins with zero length.
                hinter.setStart(first.coord, port.getCoordinateTransformation());
                hinter.setEnd(first.coord,   port.getCoordinateTransformation());
            }
            dispatcher.repaint();
        }

    }

    public void mouseReleased ( MouseEvent e, Vec p, ViewPort s ) {
        s.findHot( hl, e.getX(), e.getY() );
        dispatcher.construction.setSelected(hl,true);
        if(hl.numPoints() == 1){
            second = hl.point(0);
            tryToDefine();
        }
        // Cleared on every release, whether or not a measure was made.
        first = second = null;
        if(port != null) {
            port.removeHinter(hinter);
            port = null;
        }
        dispatcher.repaint();
    }

    public void mouseDragged ( MouseEvent e, Vec p, ViewPort s ) {

        s.findHot( hl, e.getX(), e.getY() );
        // Unselects the previous candidate end point, so only the current one stays selected while
        // dragging.
        if(second != null && second != first)
            dispatcher.construction.setSelected(second, false);
        if(first!=null){
            // A hot point other than the start becomes the end, and the ruler snaps to it.
            // Otherwise the end follows the cursor position p.
            if(hl.numPoints() == 1 && (second = hl.point(0)) != first){
                hinter.setEnd(second.coord,s.getCoordinateTransformation());
            }
            else {
                hinter.setEnd(p, s.getCoordinateTransformation());
            }
            dispatcher.repaint();
        }

    }

    private void tryToDefine() {
        if( port!=null && second != null && first != null){
            // The selection, built up on press and release, becomes the input set for both the
            // midpoint and the Dist.
            PGSet p = dispatcher.construction.pgelements.getSelectionAsSet();
            dispatcher.construction.clearSelection();
            if(first != second){
                PGElement [] out;
                PGPoint mid;
                port.removeHinter(hinter);
                Algorithm midAlgorithm = new EuclideanMid();
                ((EuclideanMid)midAlgorithm).createInput(p);
                out = midAlgorithm.createOutput(dispatcher);
                midAlgorithm.recalc();
                midAlgorithm.setCheckpointsToTraced();
                midAlgorithm.trace();
                // add the hidden midpoint to the construction:
                mid = (PGPoint) dispatcher.addPGElement(out[0]);
                if (out[0].getAppearance() != null) {
                    out[0].getAppearance().setPointSize(0);
                    out[0].getAppearance().setLabeled(false);
                }
                // Gap between the midpoint and its text. For example, primalSize 5 gives an offset
                // of 8.
                int offset = mid.getAppearance().primalSize + 3;
                def = new Dist();
                def.setGeo(dispatcher.construction.getGeometry());
                def.createInput(p);
                out = def.createOutput(dispatcher);
                def.recalc();
                def.setCheckpointsToTraced();
                def.trace();
                PGElement measure = dispatcher.addPGElement(out[0]);

                Text t = new Text();
                out = t.createOutput(dispatcher);
                // The text is built from both point labels and the measure's label, so it reads
                // the live values by reference.
                t.setInput( "|@$\""+first.label+"\"@$\""+second.label+"\"|= @#\""+measure.label+"\"");
                DockToElementStrategy.dock( t.getPGText(), mid,offset);
                t.recalc();

                dispatcher.addPGElement(out[0]);

                dispatcher.undoManager.finishAdd(null);

            }
        }

    }
}
