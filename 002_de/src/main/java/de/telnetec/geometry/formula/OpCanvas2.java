/*
 * Draws a code block into a named image placed by two points of the view. The two points, and two
 * reference points given in image terms, each form a basis. The transform derived from both bases
 * is handed to the inherited doCanvasPaint together with the image, the renderer and the code
 * block. The reference points default to (0, 0) and (1, 0), and modifiers may override them.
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

public class OpCanvas2 extends OpDrawImage4 {

    public OpCanvas2(CindyScriptCompiler dispatcher) {
        super(dispatcher);
        // A fresh hint map with antialiasing on replaces the inherited one for this command.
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
        FormulaValue vb = argus[2].evaluate();
        if (!(vb instanceof FormulaString)) {
            typeMismatchIfNoNada();
            return Nada.INSTANCE;
        }
        name = ((FormulaString) vb).string;
        Formula prog = argus[3];
        // Both positions must be vector lists; any other combination reports a type mismatch.
        if (v1.getType() == ENUM
                && ((CEnum) v1).isKindOfVec()
                && v2.getType() == ENUM
                && ((CEnum) v2).isKindOfVec()) {
            ImageData imageData = (ImageData) csc.getDispatcher()
                    .getMediaForName(name);
            if (imageData != null) {
                width = imageData.getWidth();
                height = imageData.getHeight();
                Vec e1 = ((CEnum) v1).asVec3().normalizeZ();
                Vec e2 = ((CEnum) v2).asVec3().normalizeZ();
                // procedural defaults
                refx1 = 0;
                refy1 = 0;
                refx2 = 1;
                refy2 = 0;
                // aspect is height divided by width and scales the y of both reference points, so
                // y is measured in units of the image width; with aspect 0.5, a reference (0, 1)
                // becomes (0, 0.5).
                aspect = height / width;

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
                    // homog1 is reset to the homogeneous origin before the transform is built.
                    homog1.assign(0, 0, 1);
                    Mat basis = TransformationHelper.basis(e1, e2);

                    Vec ref1 = new Vec(refx1, refy1 * aspect, 1);
                    Vec ref2 = new Vec(refx2, refy2 * aspect, 1);

                    Mat refmat = TransformationHelper.basis(ref1, ref2);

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

    void doTheTrafo(ImageData imageData, Mat basis, Mat refmat) {
        // nothing to do here, this is the standard canvas2
    }

}
