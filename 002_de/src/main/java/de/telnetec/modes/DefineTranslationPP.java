/*
 * Defines a translation from two distinct points chosen in turn. The first click on a single point
 * selects it and builds a hint segment with an arrow between two private hint points. Until the
 * second point is chosen, clicks and mouse moves put the end of the hint at the pointer. Clicking
 * the first point again cancels the choice, and clicking another point calls tryToDefine. That
 * method builds a TrTranslationPP from the two points, adds and selects its output, resets the
 * state and closes the undo step. Status messages use the mode key followed by 0, 1 or 2 for the
 * step reached.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Segment;
import de.telnetec.algorithms.TrTranslationPP;
import de.telnetec.controls.Intl;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSegment;
import de.telnetec.geometry.PGSet;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.EuclideanLine;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.Hinter;
import de.telnetec.ports.Hotlist;
import de.telnetec.ports.ViewPort;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

public final class DefineTranslationPP extends Mode implements Hinter {

    private Hotlist hl;
    private ViewPort port = null;
    /**
     * Both are null between definitions; second is only non-null briefly, before tryToDefine
     * resets both.
     */
    private PGPoint first, second;

    /**
     * Hint end points are kept apart from the construction so the second one can follow the
     * pointer without moving a real point.
     */
    private PGPoint hintFirst = new PGPoint(dispatcher);
    private PGPoint hintSecond = new PGPoint(dispatcher);
    private Segment hintSegmentAlg = new Segment();
    private PGSegment hintPGSegment;
    private PGSet hintP = new PGSet();
    private EuclideanLine hintSegment;
    /**
     * Scratch world position of the pointer, reused on every event.
     */
    private Vec pos = new Vec(0,0,0);

    public void setDispatcher(Dispatcher k) {
        super.setDispatcher(k);
        // hintP is filled once here with the two hint points, so it is ready as the segment
        // algorithm's input on the first click.
        hintP.addElement(hintFirst);
        hintP.addElement(hintSecond);
    }

    public void select() {
        super.select();
        dispatcher.construction.clearSelection();
        hl = dispatcher.hotlist;
        dispatcher.repaint();
        dispatcher.message(Intl.getModemessage(getKey()+"0"));
    }

    public void deselect() {
        super.deselect();
        first = null;
        second = null;
        if (port!=null) port.removeHinter(this);
    }

    public void selectionChanged() {
    }

    public void mouseReleased(MouseEvent e, Vec p, ViewPort s) {
        s.findHot(hl, e.getX(), e.getY());
        // Only a hit on exactly one point advances the steps; any other click just moves the hint
        // end.
        if (hl.numPoints() == 1) {
            if (first == null) {
                first = hl.point(0);
                dispatcher.construction.setSelected(first, true);
                // A new hint segment is built each time a first point is chosen, tied to the view
                // s that was clicked.
                hintSegmentAlg.setGeo(dispatcher.construction.getGeometry());
                hintSegmentAlg.createInput(hintP);
                hintPGSegment = (PGSegment) hintSegmentAlg.createOutput(dispatcher)[0];
                hintPGSegment.setDefaultAppearance(dispatcher.defaults);
                hintPGSegment.getAppearance().setColor(22);
                hintPGSegment.getAppearance().setLabeled(false);
                hintPGSegment.getAppearance().setLineSize(2);
                hintPGSegment.getArrow().assign(1, 2, 100, 8);
                // The hint is always an EuclideanLine, and drawPostHint draws it only in Euclidean
                // views.
                hintSegment = new EuclideanLine(hintPGSegment, s);
                hintSegment.idea = hintPGSegment;
                port = s;
                dispatcher.message(Intl.getModemessage(getKey()+"1"));
            } else {
                if (second == null) {
                    second = hl.point(0);
                    // Picking the first point again cancels and returns to step 0.
                    if (second == first) {
                        dispatcher.construction.setSelected(first, false);
                        first = null;
                        second = null;
                        port.removeHinter(this);
                        dispatcher.message(Intl.getModemessage(getKey()+"0"));
                    } else {
                        dispatcher.construction.setSelected(second, true);
                        dispatcher.message(Intl.getModemessage(getKey()+"2"));
                        // tryToDefine sets first and second back to null, so the hint update below
                        // is skipped after a definition.
                        tryToDefine();
                    }
                }
            }
        }
        // After a first click the hint end is placed at the click position until the mouse moves.
        s.toVec(e.getX(),e.getY(),pos);
        if (first != null && second == null) {
                hintFirst.coord.assign(first.coord);
                hintSecond.coord.assign(pos);
                hintSegmentAlg.recalc();
                port.addHinter(this);
        }
        dispatcher.repaint();
    }

    public void mouseMoved(MouseEvent e, Vec p, ViewPort s) {
        s.toVec(e.getX(),e.getY(),pos);
        if (first != null && second == null) {
                hintFirst.coord.assign(first.coord);
                hintSecond.coord.assign(pos);
                hintSegmentAlg.recalc();
                port.addHinter(this);
                dispatcher.repaint();
        }    
    }

    private void tryToDefine() {
        PGSet p = new PGSet();
        // Input order matters to the algorithm: first point, then second.
        p.addElement(first);
        p.addElement(second);
        Algorithm trans = new TrTranslationPP();
        trans.setGeo(dispatcher.construction.getGeometry());
        ((TrTranslationPP)trans).createInput(p);
        PGElement[] out = trans.createOutput(dispatcher);
        trans.recalc();
        trans.setCheckpointsToTraced();
        trans.trace();
        // Only the first output element is added and selected.
        PGElement actual = dispatcher.addPGElement(out[0]);
        dispatcher.construction.setSelection(actual);
        dispatcher.repaint();
        first = null;
        second = null;
        port.removeHinter(this);
        dispatcher.undoManager.finishAdd(null);
    }

    public void drawPreHint(Graphics2D g, ViewPort p) {
    }

    public void drawPostHint(Graphics2D g, ViewPort p) {
        if (p instanceof EuclideanPort) {
            hintSegment.recalc();
            hintSegment.draw(g);
        }
    }

    public void message() {
    }

}
