/*
 * Draws a code block into a named image placed by three points of the view. It takes five
 * arguments: three positions, the image name and the code block. The three points and three
 * reference points in the image each form a basis, and the transform derived from both is handed
 * to the inherited doCanvasPaint. The reference points default to (0, 0), (1, 0) and (0, 1), and
 * modifiers may override them.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Mat;
import de.telnetec.math.Nada;
import de.telnetec.math.RMat;
import de.telnetec.math.TransformationHelper;
import de.telnetec.math.Vec;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.ImageData;
import de.telnetec.ports.Renderer;
import de.telnetec.ports.ViewPort;

import java.awt.RenderingHints;
import java.util.HashMap;

public class OpCanvas3 extends OpDrawImage4 {

    public OpCanvas3(CindyScriptCompiler dispatcher) {
        super(dispatcher);
        renderingHints = new HashMap<Object, Object>();
        renderingHints.put(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
    }

    @Override
    public FormulaValue evaluate() {

        if (argus[0].isNull()) {
            return Nada.INSTANCE;
        }
        if (argus[1].isNull()) {
            return Nada.INSTANCE;
        }
        if (argus[2].isNull()) {
            return Nada.INSTANCE;
        }
        if (argus[3].isNull()) {
            return Nada.INSTANCE;
        }
        FormulaValue v1 = evaluateAndVal(argus[0]);
        FormulaValue v2 = evaluateAndVal(argus[1]);
        FormulaValue v3 = evaluateAndVal(argus[2]);
        FormulaValue vb = argus[3].evaluate();
        if (!(vb instanceof FormulaString)) {
            typeMismatchIfNoNada();
            return Nada.INSTANCE;
        }
        name = ((FormulaString) vb).string;
        // The code block is the fifth argument, following the three positions and the image name.
        Formula prog = argus[4];
        // All three positions must be vector lists; anything else reports a type mismatch.
        if (v1.getType() == ENUM
                && ((CEnum) v1).isKindOfVec()
                && v2.getType() == ENUM
                && ((CEnum) v2).isKindOfVec()
                && v3.getType() == ENUM
                && ((CEnum) v3).isKindOfVec()) {
            ImageData imageData = (ImageData) csc.getDispatcher()
                    .getMediaForName(name);
            if (imageData != null) {
                width = imageData.getWidth();
                height = imageData.getHeight();
                Vec e1 = ((CEnum) v1).asVec3().normalizeZ();
                Vec e2 = ((CEnum) v2).asVec3().normalizeZ();
                Vec e3 = ((CEnum) v3).asVec3().normalizeZ();
                // procedural defaults
                refx1 = 0;
                refy1 = 0;
                refx2 = 1;
                refy2 = 0;
                refx3 = 0;
                refy3 = 1;

                preHandleModifiers();

                {
                    boolean found = false;
                    ViewPort viewport = null;
                    // Uses the first EuclideanPort among the dispatcher's ports; with none, the
                    // command returns without drawing.
                    for (int i = 0; i < csc.getDispatcher().ports.size() && !found; i++) {
                        viewport = csc.getDispatcher().ports
                                .elementAt(i);

                        if (viewport instanceof EuclideanPort) {
                            found = true;
                        }

                    }
                    if (!found) {
                        return Nada.INSTANCE;
                    }

                    // to the real work
                    Renderer renderer = viewport.getRenderer();
                    homog1.assign(0, 0, 1);
                    Mat basis = TransformationHelper.basis(e1, e2, e3);

                    // Unlike the two-point form, y is not scaled by an aspect ratio here, so the
                    // reference points are used as given.
                    Vec ref1 = new Vec(refx1, refy1, 1);
                    Vec ref2 = new Vec(refx2, refy2, 1);
                    Vec ref3 = new Vec(refx3, refy3, 1);

                    Mat refmat = TransformationHelper.basis(ref1, ref2, ref3);

                    RMat trafo = doTheTrafo(basis, refmat);

                    doCanvasPaint(prog, imageData, renderer, trafo);
                }
            }
            // This runs after a successful paint and also when no image has the given name.
            postHandleModifiers();
            return Nada.INSTANCE;
        } else {
            typeMismatchIfNoNada();
            return Nada.INSTANCE;
        }
    }

}
