/*
 * Draws what a script code block produces into a named image, placed in the Euclidean view by one
 * position argument. It checks the three arguments and looks up the image by name, then applies
 * the modifiers read by the inherited preHandleModifiers. Next it builds a transform from view
 * coordinates to image pixels using the renderer of the first Euclidean port. Finally it runs the
 * code block with a special draw buffer installed and strokes that buffer onto the image's
 * graphics.
 */
package de.telnetec.geometry.formula;

import de.telnetec.api.DrawBuffer;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.math.RMat;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.ImageData;
import de.telnetec.ports.Renderer;
import de.telnetec.ports.ViewPort;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

/**
 * CIS-Command: canvas( projectionbase, name, codeblock )
 *
 */
public class OpCanvas extends OpDrawImage {

    /**
     * Antialiasing is switched on in the constructor and applied to the graphics of every image
     * drawn into.
     */
    private Map<Object, Object> renderingHints = new HashMap<Object, Object>();

    public OpCanvas(CindyScriptCompiler dispatcher) {
        super(dispatcher);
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
        String name = "";
        Formula prog;
        if (argus[2].isNull()) {
            return Nada.INSTANCE;
        }
        // The position is fully evaluated, but the code block is kept unevaluated until the image
        // graphics are ready.
        FormulaValue v1 = evaluateAndVal(argus[0]);
        FormulaValue v2 = argus[1].evaluate();
        prog = argus[2];
        if (!(v2 instanceof FormulaString)) {
            typeMismatchIfNoNada();
            return Nada.INSTANCE;
        }
        name = ((FormulaString) v2).string;
        if (v1.getType() == ENUM) {
            // The position is copied into the inherited homog1, and its y is flipped before the
            // renderer uses it.
            homog1.assign((CEnum) v1);
            if (homog1.isNull()) {
                return Nada.INSTANCE;
            }
            homog1.flipY();
            ImageData imageData = (ImageData) csc.getDispatcher()
                    .getMediaForName(name);
            AffineTransform ixform = new AffineTransform();
            if (imageData != null) {
                width = imageData.getWidth();
                height = imageData.getHeight();
                // The reference point defaults to the image centre, so an image 200 by 100 pixels
                // gives 100, 50; the modifiers handled next may change it.
                refx = width / 2.0;
                refy = height / 2.0;
                preHandleModifiers();

                {
                    boolean found = false;
                    ViewPort viewport = null;
                    // Uses the first EuclideanPort among the dispatcher's ports; if there is none,
                    // nothing is drawn.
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
                    // Each concatenate acts before the transforms already present. Applied to a
                    // point, this first moves the reference point to the origin, then scales, then
                    // rotates by -phi.
                    AffineTransform xform = AffineTransform
                            .getRotateInstance(-phi);
                    xform.concatenate(AffineTransform.getScaleInstance(scalex,
                            scaley));
                    xform.concatenate(AffineTransform.getTranslateInstance(
                                    -refx, -refy));

                    RMat rxtrafo = renderer.calcImageTrafoUpperleft(homog1,
                            new RMat(xform));

                    try {
                        // The inverse maps drawing coordinates to image pixels. If it cannot be
                        // inverted, nothing is drawn.
                        ixform = rxtrafo.affineTrafo2D().createInverse();
                    } catch (NoninvertibleTransformException e) {
                        e.printStackTrace();
                        postHandleModifiers();
                        return Nada.INSTANCE;
                    }
                    BufferedImage img = imageData.getBufferedImage();
                    Graphics2D g = (Graphics2D) img.getGraphics();
                    // und diese Transformation anwenden
                    g.setTransform(ixform);
                    g.setRenderingHints(renderingHints);

                    // render the code block into the image
                    DrawBuffer db = new DrawBuffer();
                    // The buffer is installed before the code block runs and removed after
                    // stroking, so drawing made by the block is collected here rather than
                    // elsewhere.
                    csc.setSpecialDrawbuffer(db);
                    prog.evaluate();

                    // The buffer is stroked with the renderer of the Euclidean port found above.
                    db.stroke(renderer, g);
                    // The graphics are disposed and the special buffer removed before the
                    // modifiers are reset.
                    g.dispose();

                    csc.killSpecialDrawbuffer();
                    postHandleModifiers();
                    return Nada.INSTANCE;
                }
            }
        } else {
            typeMismatchIfNoNada();
            return Nada.INSTANCE;
        }

        return Nada.INSTANCE;

    }
}
