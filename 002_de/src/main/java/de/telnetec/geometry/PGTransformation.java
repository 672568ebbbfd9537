/*
 * Base class for transformation elements. It holds forward and inverse matrices, two more matrices
 * and geometry-type flags, and each matrix getter creates an empty Mat on first access.
 * performAction applies the transformation to each selected element by building a Transform from
 * this element and that one, and adds its first output when the Transform is valid. The results
 * become the new selection, and the undo step is then closed.
 */
package de.telnetec.geometry;

import de.telnetec.algorithms.Transform;
import de.telnetec.math.Mat;
import de.telnetec.ports.Appearance;
import de.telnetec.ports.ArrowType;
import de.telnetec.ports.Dispatcher;

public abstract class PGTransformation extends PGTransformationLike 
{
    public Mat transformation = null;
    public Mat invtransformation = null;

    
    public Mat trI = null;
    public Mat trR = null;

    public int reflectionPost = 1;

    public boolean isEucTrans = false;
    public boolean isHypTrans = false;
    public boolean isEllTrans = false;
    public boolean isMoebiusTrans = false;

    public int getReflectionPost() {
        return reflectionPost;
    }
    public void setReflectionPost(int reflectionPost) {
        this.reflectionPost = reflectionPost;
    }
    public Mat getTrI() {
        if(trI==null)
            trI = new Mat();
        return trI;
    }
    public void setTrI(Mat trI) {
        this.trI = trI;
    }
    public Mat getTrR() {
        if(trR==null)
            trR = new Mat();
        return trR;
    }
    public void setTrR(Mat trR) {
        this.trR = trR;
    }

    public Mat getTransformation() {
        if(transformation==null)
            transformation = new Mat();
        return transformation;
    }
    public void setTransformation(Mat transformation) {
        this.transformation = transformation;
    }
    public Mat getInvtransformation() {
        if(invtransformation==null)
            invtransformation = new Mat();
        return invtransformation;
    }
    public void setInvtransformation(Mat invtransformation) {
        this.invtransformation = invtransformation;
    }

    public PGTransformation(Dispatcher d) {
        super(d);
    }

    public boolean needsPortButton() {
        return true;
    }

    public boolean performAction(int x, int y) {
        PGSet pall = dispatcher.construction.pgelements.getSelectionAsSet();
        PGSet pdef = new PGSet();
        PGSet pnew = new PGSet();

        for (int i=0; i<pall.size(); i++) {
            // Refilled for each selected element, so each Transform gets exactly this
            // transformation plus one element.
            pdef.clear();
            pdef.addElement(this);
            pdef.addElement(pall.elementAt(i));
            Transform def = new Transform();
            if (def.valid(pdef)) {
                def.createInput(pdef);
                def.createOutput(dispatcher);
                def.setGeo(dispatcher.construction.getGeometry());
                def.recalc();
                def.setCheckpointsToTraced();
                def.trace();
                PGElement[] out = def.getOutput();
                PGElement actual = dispatcher.addPGElement(out[0]);
                pnew.addElement(actual);
                // addPGElement can return an element other than out[0]; appearance is copied only
                // when out[0] itself was added.
                if (actual == out[0]) {
                    actual.setAppearance(new Appearance(pall.elementAt(i).getAppearance()));
                    // Arrow settings are carried over only for segments and arcs.
                    if (actual instanceof PGSegment || actual instanceof PGArc)
                        actual.setArrow(new ArrowType(pall.elementAt(i), pall.elementAt(i).getArrow()));
                }
            }
        }
        // The new selection contains every result, including elements that were already present.
        dispatcher.construction.setSelection(pnew);
        dispatcher.undoManager.finishAdd(null);
        dispatcher.repaint();
        return true;
    }

    public String prefixForDefaultLabel() {
        return "Tr";
    }

}
