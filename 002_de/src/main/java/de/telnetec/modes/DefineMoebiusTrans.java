/*
 * Builds a Moebius transformation from collected point pairs: tryToDefine copies entries of vf and
 * vs alternately into v. Only if TrMoebius.valid accepts that set does it create, trace and add
 * the transformation, select it and finish the undo step. It then empties all three collections
 * and removes itself as a hinter.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.TrMoebius;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGSet;
import de.telnetec.ports.Hinter;

/** Defines a Moebius transformation.
 *
 * User has to click on three pairs of corresponding points.
 */

public final class DefineMoebiusTrans extends DefineTrans implements Hinter {

    protected int maxPts(){ return 3; }

    public void tryToDefine() {

        v.clear();
        // Pairs are kept together in the order first, second for each index.
        for (int i = 0; i < vf.size(); i++){
            v.addElement( vf.elementAt(i) );
            v.addElement( vs.elementAt(i) );
        }
        PGSet p = v;

        TrMoebius    trans = new TrMoebius();
        trans.setGeo(dispatcher.construction.getGeometry());
        // An invalid set leaves every collection as it is, so nothing is added.
        if( trans.valid(p) ) {
            trans.createInput(p);
            PGElement[] out = trans.createOutput(dispatcher);
            trans.recalc();
            trans.setCheckpointsToTraced();
            trans.trace();
            PGElement actual = dispatcher.addPGElement(out[0]);
            dispatcher.construction.setSelection(actual);
            dispatcher.undoManager.finishAdd(null);
            vf.removeAllElements();
            vs.removeAllElements();
            v.clear();
            port.removeHinter(this);
            dispatcher.repaint();
        }


    }

}
