/*
 * Interactive mode that builds an angular bisector from two clicked lines. mouseMoved keeps the
 * hovered second line and the hint's sign current. mouseReleased toggles the clicked elements into
 * the selection, and once the AngularBisector reports the selection valid it inserts the lines'
 * meet point, passes sign and the selection to the algorithm and adds its output. The new bisector
 * stays selected until the next click, and the status message is refreshed from the algorithm
 * after every release.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.AngularBisector;
import de.telnetec.algorithms.Meet;
import de.telnetec.controls.Intl;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSet;
import de.telnetec.math.Vec;
import de.telnetec.ports.AngleMarkHint;
import de.telnetec.ports.Hotlist;
import de.telnetec.ports.ViewPort;

import java.awt.event.MouseEvent;
import java.util.Vector;

public final
class DefineAngularBisector extends Mode {

    private PGLine first,
                       second;

    protected AngleMarkHint myHint = new AngleMarkHint();

    /**
     * Last orientation from calculateHint; copied into the algorithm right before it is defined.
     */
    private int sign;

    private Vec p1 = new Vec(0, 0, 0);

    private Vec p2 = new Vec(0, 0, 0);

    Hotlist hl;

    AngularBisector angleA;
    
    /**
     * Bisector added by the last definition; it stays selected for display and is deselected at
     * the start of the next release so it does not become input.
     */
    PGElement lastAdded;
    
    public DefineAngularBisector() {
        super();
        lastAdded=null;
    }

    @Override
    public void select() {
        super.select();
        hl = dispatcher.hotlist;
        dispatcher.construction.select(Vector.class);
        first = null;
        second = null;
        angleA = new AngularBisector();
        angleA.setGeo(dispatcher.construction.getGeometry());
                // The message key is getKey() followed by what the algorithm reports for the
                // current selection.
                dispatcher.message(Intl.getModemessage(getKey() + angleA.message(dispatcher.construction.pgelements.getSelectionAsSet())));
        dispatcher.repaint();
    }

    @Override
    public void mouseReleased(MouseEvent e, Vec pos, ViewPort vp) {
        // Clears the previous result from the selection before the new click is evaluated.
        if(lastAdded!=null)  {
            dispatcher.construction.setSelected(lastAdded,false);
            lastAdded=null;
        }
        vp.findHot(hl, e.getX(), e.getY());
        dispatcher.construction.toggleSelection(hl);
        // Keeps at most one hot point: surplus points are deselected and dropped from the hotlist,
        // removing the first remaining one each time.
        while (hl.numPoints()>1) {
            PGPoint remove=hl.point(0);
            dispatcher.construction.setSelected(remove, false);
            hl.removeElement(remove);
        }
        // Line picks are only recorded when exactly one line is hot; picking the first line again
        // as second cancels both and removes the hint.
        if (hl.numLines()==1)
        {
            if (first == null) {
                first = hl.line(0);
                vp.toVec(e.getX(), e.getY(), p1);
            } else {
                second = hl.line(0);
                vp.toVec(e.getX(), e.getY(), p2);
                if (first == second) {
                    first = null;
                    second = null;
                    vp.removeHinter(myHint);
                }
            }
        }
        PGSet p = dispatcher.construction.pgelements.getSelectionAsSet();
        // Defines only when this click hit exactly one line and the algorithm accepts the whole
        // selection.
        if (hl.numLines()==1 && angleA.valid(p)) {
            dispatcher.construction.select(Vector.class);
            
            // The meet of the first two selected lines is inserted and appended to the selection
            // set that becomes the bisector's input.
            PGElement meetElement=dispatcher.insertAlg(new Meet(),new PGElement[]{p.line(0),p.line(1)},false);
						p.addElement(meetElement);

            angleA.sign=sign;
            
                angleA.createInput(p);
                PGElement[] out=angleA.createOutput(dispatcher);
        				angleA.recalc();
        				angleA.setCheckpointsToTraced();
        				angleA.trace();
        				
        				PGElement added=dispatcher.addPGElement(out[0]);
            		dispatcher.construction.setSelected(added,true);
            		lastAdded=added;
            
                // Fresh algorithm and cleared picks, so the next bisector starts from scratch.
                angleA = new AngularBisector();
                angleA.setGeo(dispatcher.construction.getGeometry());
                first=null;
                second=null;
                vp.removeHinter(myHint);
                dispatcher.undoManager.finishAdd(null);
                dispatcher.repaint();
        } else
            dispatcher.repaint();
        
        // After a definition p also holds the meet point, and the message comes from the new
        // algorithm instance.
        dispatcher.message(Intl.getModemessage(getKey() + angleA.message(p)));
    }

    /**
     * Same hover logic as a click: the first line is hidden from the hotlist, second follows the
     * single hot line, and with both set the hint recomputes sign from the cursor position.
     */
    public void mouseMoved(MouseEvent e, Vec p, ViewPort viewport) {
        viewport.findHot(hl, e.getX(), e.getY());

        // ignore the already chosen first line
        if (first != null) {
            hl.removeElement(first);

            // cancel second unless exactly one line is hot
            if (hl.numLines() != 1 && second != null) {
                second = null;
                viewport.removeHinter(myHint);
            }

            // handle second
            if (hl.numLines() == 1)
                second = hl.line(0);

            // and show hint if both are defined
            if (first != null && second != null && first != second) {
                viewport.toVec(e.getX(), e.getY(), p2);
                sign = myHint.calculateHint(viewport, first, second, p1, p2);
                viewport.addHinter(myHint);
                dispatcher.repaint();
            }

        }

    }

    public void mouseDragged(MouseEvent e, Vec p, ViewPort s) {}

    public String getKey() {
        return "define.de.cinderella.algorithms.AngularBisector";
    }

    public void message() {
    }

	
}
