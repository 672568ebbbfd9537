/*
 * Interactive mode that draws an arc through three clicked points, active only while the
 * construction's geometry is EuclideanLike. mouseReleased takes one hot point per click: the first
 * shows the ArcHint, picking it again as second cancels, and the third triggers tryToDefine, which
 * builds and adds the Arc and then resets. Between clicks, mouseMoved feeds the hint the fixed
 * points plus the cursor so the preview follows the mouse. The ViewPort of the first click is
 * cached in port and used to add and remove the hint.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Arc;
import de.telnetec.controls.Intl;
import de.telnetec.geometry.EuclideanLike;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSet;
import de.telnetec.math.Vec;
import de.telnetec.ports.ArcHint;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.Hotlist;
import de.telnetec.ports.ViewPort;

import java.awt.event.MouseEvent;

public final
class DefineArc extends Mode {

    private Hotlist hl;

    private ViewPort port = null;

    private PGPoint first, second, third;

    ArcHint arcHint;

    private Vec pos = new Vec(0, 0, 0);

    @Override
    public void setDispatcher(Dispatcher k) {
        super.setDispatcher(k);
        arcHint = new ArcHint(dispatcher);
    }

    private Vec posm = new Vec(0, 0, 0);

    /**
     * Screen coordinates of the first click, used by mouseMoved to detect real movement away from
     * it.
     */
    private int sx, sy;

    @Override
    public void select() {
        super.select();
        dispatcher.construction.clearSelection();
        hl = dispatcher.hotlist;
        dispatcher.repaint();
        dispatcher.message(Intl.getModemessage(getKey()+"0"));
    }

    @Override
    public void deselect() {
        super.deselect();
        first = null;
        second = null;
        if (port != null)
            port.removeHinter(arcHint);
    }

    public void mouseReleased(MouseEvent e, Vec p, ViewPort s) {
        if(!(dispatcher.construction.getGeometry() instanceof EuclideanLike)) 
            return;
        s.findHot(hl, e.getX(), e.getY());
        // A click counts only when exactly one point is hot.
        if (hl.numPoints() == 1) {
            if (first == null) {
                sx = e.getX();
                sy = e.getY();
                first = hl.point(0);
                dispatcher.construction.setSelected(first, true); 
                arcHint.setupHint(s, dispatcher);
                port = s;
                dispatcher.message(Intl.getModemessage(getKey()+"1"));
             
            } else {
                if (second == null) {
                    second = hl.point(0);
                    if (second == first) {

                        // cancel select
                        dispatcher.construction.setSelected(first,false);
                        first = null;
                        second = null;
                        port.removeHinter(arcHint);
                        dispatcher.message(Intl.getModemessage(getKey()+"0"));
                    } else {

                        // second point is selected
                        dispatcher.construction.setSelected(second, true);
                        dispatcher.message(Intl.getModemessage(getKey()+"2"));
                    }
                } else {
                    // The third pick is used at once; tryToDefine clears all three picks
                    // afterwards.
                    if (third == null) {
                        third = hl.point(0);
                        dispatcher.construction.setSelected(third,true);
                        tryToDefine();
                        dispatcher.message(Intl.getModemessage(getKey()+"0"));
                    } 
                }
            }
        }
        // The hint is updated on every release, so the arc preview appears as soon as the second
        // point is picked.
        s.toVec(e.getX(), e.getY(), pos);

        if (first != null && second != null) {
            arcHint.updateHint(first.coord, second.coord, pos);
            port.addHinter(arcHint);
        }
        dispatcher.repaint();

    }

    public void mouseMoved(MouseEvent e, Vec p, ViewPort s) {
        int ex=e.getX();
        int ey=e.getY();
        s.toVec(ex, ey, pos);

        if(!(dispatcher.construction.getGeometry() instanceof EuclideanLike)) 
            return;

        // The preview starts only after the cursor leaves the first click by more than 3 pixels on
        // an axis, e.g. sx 100 and ex 104 give 16 > 9. The screen midpoint, found by integer
        // division, stands in for the missing second point.
        if (first != null && second == null && ((ex - sx) * (ex - sx) > 9 || (ey - sy) * (ey - sy) > 9)) {
            s.toVec((ex + sx) / 2, (ey + sy) / 2, posm);
            arcHint.updateHint(first.coord, posm, pos);
            port.addHinter(arcHint);
            dispatcher.repaint();
        }

        if (first != null && second != null) {
            arcHint.updateHint(first.coord, second.coord, pos);
            port.addHinter(arcHint);
            dispatcher.repaint();
        }

    }

    /**
     * Builds the Arc from first, second and third in that order, adds it with default appearance,
     * makes it the only selection, and resets the picks and hint.
     */
    private void tryToDefine() {
        if(!(dispatcher.construction.getGeometry() instanceof EuclideanLike)) 
            return;
        PGSet p = new PGSet();
        p.addElement(first);
        p.addElement(second);
        p.addElement(third);

        Algorithm arc = new Arc();
        arc.setGeo(dispatcher.construction.getGeometry());
        ( (Arc) arc).createInput(p);
        PGElement[] out = arc.createOutput(dispatcher);

        out[0].setDefaultAppearance(dispatcher.defaults); 
        arc.recalc();
        arc.setCheckpointsToTraced();
        arc.trace();
        PGElement actual = dispatcher.addPGElement(out[0]);
        dispatcher.construction.setSelection(actual);
        dispatcher.repaint();
        
        first = null;
        second = null;
        third = null;
        port.removeHinter(arcHint);
        dispatcher.undoManager.finishAdd(null); 
    }

    public void message() {
    
    }
}
