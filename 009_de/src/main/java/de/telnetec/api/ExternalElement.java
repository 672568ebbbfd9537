/*
 * Base for algorithms whose output is one InfoPG. The InfoPG's info settings act as the drawing
 * canvas. createOutput builds that element, links the canvas to the dispatcher when one is set,
 * and then calls the subclass's initElements. On each updateResult the canvas is reset and the
 * subclass refills it through configureView. getControlPoints exposes the point-type inputs,
 * wrapped as ControlPoint objects and cached after the first call.
 */
package de.telnetec.api;

import de.telnetec.algorithms.AbstractAlgorithm;
import de.telnetec.geometry.InfoPG;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.Circle;
import de.telnetec.math.Complex;
import de.telnetec.math.Location;
import de.telnetec.ports.Dispatcher;

import java.util.ArrayList;
import java.util.Vector;

import org.apache.log4j.Logger;

public abstract class ExternalElement extends AbstractAlgorithm {
    private static final Logger logger = Logger.getLogger("de.telnetec.api.ExternalElement");

    private ControlPoint[] controlPoints = null;
    private Vector pointList = null;

    private InfoPG root;
    private Location a = new Location();
    private Location b = new Location();
    private final Location c = new Location();
    private final Circle tmp = new Circle();
    private final Complex tmpC = new Complex();
    protected Dispatcher dispatcher;
    private ViewSettings canvas;




    /** Do not override. */
    public final PGElement[] createOutput(){
        /* use an InfoPG for creating the output */
        root = new InfoPG();
        // The output array holds only root. Its empty label may be replaced later through
        // setLabel.
        output = new PGElement[] {root};
        root.setLabel("");

        /* use our specialized Element as canvas */
        canvas = root.info;
        /* link to our host */
        if (dispatcher != null) {

            // Attachment happens only when a dispatcher is already set when createOutput runs.
            canvas.attach(dispatcher);
        }
        output[0].algorithm = this;
        initElements();

        return output;
    }

    public abstract void configureView(ViewSettings vs);

    public final void updateResult(){
        // The reset comes first, so configureView always starts from a fresh canvas rather than
        // adding to earlier settings.
        canvas.reset();
        configureView(canvas);
    }

    public final int getKind() {
        return 0;
    }

    public abstract void initElements();


    /**
     * The result is computed once from the inputs and cached. Inputs that change afterwards are
     * not reflected. With inputs (point, line, point) it yields two control points, in input
     * order.
     */
    public final ControlPoint[] getControlPoints() {
        if (controlPoints != null)
            return controlPoints;

        // The empty typed array serves as the type argument for toArray, which yields a
        // ControlPoint[].
        controlPoints = new ControlPoint[0];

        final ArrayList result = new ArrayList();
        for (int i=0; i<input.length; i++) {
            PGElement element = input[i];
            if (element instanceof PointElement) {
                result.add(new ControlPoint((PointElement) element));
            }
        }
        controlPoints = (ControlPoint[]) result.toArray(controlPoints);
        return controlPoints;
    }
    /**
     * root is set only by createOutput, so that method must run before this one.
     */
    public void setLabel(String label) {
        root.setLabel(label);
    }
}
