/*
 * Builds conics from the mode's input v with the foci algorithm for hyperbolas and keeps only the
 * hyperbolic candidates. Out of at least two outputs, it adds out[0] if it is certainly a
 * hyperbola, otherwise out[1] if that one is, otherwise the partner of whichever output is
 * certainly an ellipse. If no output is certain either way, it adds every output that does not
 * test as an ellipse. After adding, def is replaced by a fresh instance of alg, and the geometry
 * is set on it only when it is an Algorithm.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Definable;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Mat;

import java.util.Vector;

public class DefineHyperbolaFFP extends Define {

    private static final String[] LEGAL_PARAMETERS = {
        "algorithms.ConicFociH",
    };

    public static String[] legalParameters() {
        return LEGAL_PARAMETERS;
    }

    protected void tryToDefine() {
        if (def.valid(v)) {
            def.createInput(v);
            def.createOutput(dispatcher);
            def.recalc();
            def.setCheckpointsToTraced();
            def.trace();

            PGElement[] out = def.getOutput();

            // This local shadows the mode's v only inside this block; the prompt at the end is
            // built from the mode's v with the new def.
            Vector v= new Vector();
            Mat x = ((PGConic)out[0]).ccoord;
            Mat y = ((PGConic)out[1]).ccoord;

            if (x.isDefinitelyHyperbola()) {
                PGElement actual = dispatcher.addPGElement(out[0]);
                v.add(actual);
            } else if (y.isDefinitelyHyperbola()) {
                PGElement actual = dispatcher.addPGElement(out[1]);
                v.add(actual);
            } else
                if (y.isDefinitelyEllipse()) {
                    PGElement actual = dispatcher.addPGElement(out[0]);
                    v.add(actual);
                } else
                    if (x.isDefinitelyEllipse()) {
                        PGElement actual = dispatcher.addPGElement(out[1]);
                        v.add(actual);
                    } else
                        for (int i=0;i<out.length;i++) {
                            Mat conic = ((PGConic)out[i]).ccoord;
                            if (!conic.isEllipse()) {
                                PGElement actual = dispatcher.addPGElement(out[i]);
                                v.add(actual);
                            }
                        }

            dispatcher.construction.setSelection(v);

            try {
                def = (Definable) alg.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(def instanceof Algorithm)
                def.setGeo(dispatcher.construction.getGeometry());
            updateSel();
            dispatcher.undoManager.finishAdd(null);
        } else
            dispatcher.repaint();
        dispatcher.message(getMessage(def.message(v)));
    }

}
