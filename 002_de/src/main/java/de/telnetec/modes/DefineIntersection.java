/*
 * Intersects whatever is selected, trying Meet, conic-line, circle-circle and conic-conic in that
 * order, and uses the first whose valid accepts the selection. It runs on select, on selection
 * changes, on clicks that toggle hot elements, and on drags that select hot elements (or deselect
 * them with Shift held). Every output of the chosen algorithm is added and selected, and the whole
 * step is closed as one undo step.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Definable;
import de.telnetec.algorithms.IntersectionCircleCircle;
import de.telnetec.algorithms.IntersectionConicConic;
import de.telnetec.algorithms.IntersectionConicLine;
import de.telnetec.algorithms.Meet;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGSet;
import de.telnetec.math.Vec;
import de.telnetec.ports.Hotlist;
import de.telnetec.ports.ViewPort;

import java.awt.event.MouseEvent;
import java.util.Vector;

public class DefineIntersection extends Mode {

    private Definable[] defs = {
        new Meet(),
        new IntersectionConicLine(),
        new IntersectionCircleCircle(),
        new IntersectionConicConic(),
    };
    private Definable def;
    public Class alg;

    public void select() {
        super.select();
        hl = dispatcher.hotlist;
        tryToDefine();
    }

    public void selectionChanged() {
        tryToDefine();
    }

    public void mouseClicked(MouseEvent e, Vec p, ViewPort s) {
        s.findHot(hl, e.getX(), e.getY());
        dispatcher.construction.toggleSelection(hl);
        tryToDefine();
    }

    public void mouseDragged(MouseEvent e, Vec p, ViewPort s) {
        s.findHot(hl, e.getX(), e.getY());

        boolean sel = !e.isShiftDown();
        dispatcher.construction.setSelected(hl, sel);
        tryToDefine();
    }

    protected void tryToDefine() {
        PGSet p =
            dispatcher.construction.pgelements.getSelectionAsSet();

        // Order matters: if more than one entry accepts the selection, the earlier one wins. If
        // none does, only a repaint happens.
        for (int i = 0; i < defs.length; i++) {
            def = defs[i];
            if (def.valid(p)) {
                def.setGeo(dispatcher.construction.getGeometry());
                def.createInput(p);
                def.createOutput(dispatcher);
                def.recalc();
                def.setCheckpointsToTraced();
                def.trace();
                PGElement[] out = def.getOutput();

                Vector v= new Vector();
                for(int j=0; j<out.length; j++) {
                    PGElement actual = dispatcher.addPGElement(out[j]);
                    v.add(actual);
                }

                dispatcher.construction.setSelection(v);

                try {
					// The used entry is replaced by a new instance of the same class, so the next
					// intersection does not reuse the object whose outputs were just added. If
					// creation fails, the old entry stays.
					defs[i] = (Definable) def.getClass().newInstance();
                } catch (Exception e) {
					e.printStackTrace();
                }
                if(defs[i] instanceof Algorithm)
                	defs[i].setGeo(dispatcher.construction.getGeometry());

                p =
                    dispatcher
                    .construction
                    .pgelements
                    .getSelectionAsSet();

                dispatcher.undoManager.finishAdd(null);
                dispatcher.repaint();
                return;
            }
        }
        dispatcher.repaint();
    }

    protected Hotlist hl;
}
